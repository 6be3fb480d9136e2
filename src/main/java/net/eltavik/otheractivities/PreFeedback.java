/*
 * Shows a pre-feedback question inside the shared feedback container and wires its yes and no
 * buttons to separate listeners that each receive this activity. An account manager and a context
 * reference are set up at the end of onCreate, after the listeners are attached.
 */
package net.eltavik.otheractivities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.eltavik.helperclasses.IAccountManager;

import net.BravaTix.R;

import source.ui.listeners.HappyYesClickListener;
import source.ui.listeners.HappyNoClickListener;

public class PreFeedback extends Activity {
	public final String tag = PreFeedback.class.getSimpleName();
	/**
	 * Public and null until onCreate assigns them.
	 */
	public Button yesButton, noButton;
	public IAccountManager accountManager;
	public Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
		setContentView(R.layout.feedback_main);
		LayoutInflater layoutInflater = this.getLayoutInflater();
		LinearLayout feedback_layout = (LinearLayout)this.findViewById(R.id.feedback_container_layout);
		ScrollView ly = (ScrollView) layoutInflater.inflate(R.layout.pre_feedback_screen, null);
		// Empties the container so the inflated screen becomes its only child.
		if(feedback_layout.getChildCount()>0){
			feedback_layout.removeAllViews();
		}
		if(feedback_layout.getChildCount()==0){
			feedback_layout.addView(ly);
			ly.setVisibility(View.VISIBLE);
		}
		// These lookups work only after addView, since both buttons belong to the inflated screen.
		yesButton = (Button)findViewById(R.id.happy_with_intouch_yes);
		noButton = (Button)findViewById(R.id.happy_with_intouch_no);
		
		yesButton.setOnClickListener(new HappyYesClickListener(this));
		
		noButton.setOnClickListener(new HappyNoClickListener(this));
		
		// Built after the listeners are attached; click events arrive only after onCreate returns,
		// so it is set before any click is handled.
		accountManager = new IAccountManager(this);
		
		context = this;
	}

}
