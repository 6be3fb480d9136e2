/*
 * Shows a warning screen inside the shared feedback container layout and wires its OK button to a
 * listener that receives this activity.
 */
package net.eltavik.otheractivities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import net.BravaTix.R;

import source.ui.listeners.WarningOkClickListener;

public class OldAppRemovalWarningScreen extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		setContentView(R.layout.feedback_main);
		LayoutInflater layoutInflater = this.getLayoutInflater();
		LinearLayout feedback_layout = (LinearLayout)this.findViewById(R.id.feedback_container_layout);
		// Inflated with no parent, so the root's own layout attributes are dropped and it takes
		// the container's default params when added.
		ScrollView ly = (ScrollView) layoutInflater.inflate(R.layout.app_removal_warning, null);
		// Clearing first makes the warning the container's only child, so the check below always
		// passes after removal.
		if(feedback_layout.getChildCount()>0){
			feedback_layout.removeAllViews();
		}
		if(feedback_layout.getChildCount()==0){
			feedback_layout.addView(ly);
			ly.setVisibility(View.VISIBLE);
		}
		// Looked up only after addView, because the button lives in the inflated warning layout
		// and is not found before it is attached.
		Button close_btn = (Button)this.findViewById(R.id.warning_ok_btn);
		close_btn.setOnClickListener(new WarningOkClickListener(this));
	}

}
