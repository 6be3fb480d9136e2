/*
 * Shows a list of menu choices with no title bar and returns the tapped position to the activity
 * that launched it. It also passes back the field type and id it was started with, so the caller
 * can tell which field the choice applies to.
 */
package com.eltavik.profiledisplay;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import net.BravaTix.R;

public class ProfileContextMenu extends ListActivity {

	private static final String TAG = "ProfileMenu";
	private int mFieldType;
	private String mFieldId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.profile_edit_menu);
		
		// Setting the type of field for which we want to launch the context menu
		mFieldType = getIntent().getIntExtra("type", -1);
		// Setting the field id
		mFieldId   = getIntent().getStringExtra("uid");
		
		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		Log.i(TAG, "onListItemClick position: " + position+ " id: " +id);
		
		Intent menuSelected = new Intent();
		menuSelected.putExtra("MENU_SELECTED", position);
		menuSelected.putExtra("type", mFieldType);
		menuSelected.putExtra("uid", mFieldId);
		// RESULT_OK is set only on a tap. Leaving with back returns the default cancelled result
		// with no extras.
		setResult(RESULT_OK, menuSelected);
		finish();
		
	}
}
