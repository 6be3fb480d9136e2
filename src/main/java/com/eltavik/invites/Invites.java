package com.eltavik.invites;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.helperclasses.DatabaseHelper;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.offlinechannel.ChannelDataProcessor;
import com.eltavik.offlinechannel.OfflineChannelManager;

import java.util.List;

import net.BravaTix.Constants;
import net.BravaTix.R;

/** 
 * Provides the UI for showing the list of contacts to which
 * the user would like to send an invite. All the contacts
 * are highlighted with a check-box.
 */
public class Invites extends Activity {

	/** 
	 * Tag for Logcat
	 */
	String TAG = "Invites";
	
	/** 
	 * List containing the contacts that can be invited
	 */
	private List<InviteeListItem> mContactArrayList;
	
	/** 
	 * The Custom Adapter that pulls the layout 
	 * content and populates the List view.
	 */
	private CustomArrayAdapter mAdapter;
	
	/** 
	 * Button to be clicked to send invites,
	 * once an user has checked the boxes next
	 * to the contacts he has to send an invitation to
	 */
	private Button mSendInvites;

	/** 
	 * Button to cancel the Invites Screen
	 */
	private Button mCancelInvites;
	
	/** 
	 * Check Box to select all the contacts at once
	 */
	private CheckBox mSelectAll;
	
	/** 
	 * ListView to Display the list of contacts
	 */
	private ListView mContactListView;
	
	/** 
	 * Progress dialog
	 */
	private ProgressDialog mProgDialog;
	
	/** 
	 * LinearLayout which contains the text 
	 * view indicating to the user that invites
	 * are being sent
	 */
	private LinearLayout mProgressStatus;
	
	/** 
	 * Check Box to show/hide contacts already invited
	 */
	private CheckBox mShowInvited;
	
	boolean mOnSelectAllShowAllContacts = false;
	/**
	 * Static, so the value is shared by all instances and outlives a single activity.
	 */
	public static boolean mDoShowInvited = false;
	private static final int CONTACTS_ARRAY_CREATION_FINISHED = 1;
	private TextView mProgressStatusText;
	private Thread minvitesSenderThread;
	private IntouchIdAccountManager mIIDAccountMgr;
	private OfflineChannelManager mOfflineChannelMgr;
	private IntouchIdUtility mIIDUtility;
	int mNumberOfContactsWithEmail ;
	boolean mThreadNotKilledAbruptly ;
	boolean isSendingInvites;
	BroadcastReceiver finishedSendingInvites;
	
	/**
	 * Handler receives messages from different threads
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
	 
		// Each message acts first on the keys in its data bundle and then on msg.what. Data-only
		// messages leave what at 0, which matches no case, so only
		// CONTACTS_ARRAY_CREATION_FINISHED (1) rebuilds the list below.
		@Override
		public boolean handleMessage(Message msg) {
			int index = 0;
			ViewGroup parent;
			int top = 0;
			int pos;
			/*
			 * Read the name and progress from the message bundle and update the 
			 * UI
			 */
			Bundle bundle = msg.getData();
			String s = (String) bundle.get("NAME");
			// bundle.get returns null when the key is absent, so the alert and the control rebuild
			// run only for the message posted by onFinishSendingInvites.
			Integer noOfInvitesSent = (Integer) bundle.get("NO_OF_INVITES_SENT");
			
			String listViewState = (String) bundle.get("LISTVIEW_STATE");
			
			if(noOfInvitesSent != null)
			{
				showAlertDialog(noOfInvitesSent);
				if(mThreadNotKilledAbruptly)
				{
					// The index must be read before removeProgressBar, because a removed view is
					// no longer among its parent's children. Select All goes back at that index
					// and Show Invited right after it, e.g. a progress bar at 2 gives Select All
					// at 2 and Show Invited at 3.
					index = getProgressBarIndex();
					parent = removeProgressBar();
					createContactsArrayList(false);
					populateListView();
					showSelectAll(index, parent);
					showShowInvited(index+1, parent);
					showSendInvites();
				}
			}
			
			// Posted from the sender thread through changeListViewState, so the ListView is only
			// touched on the UI thread.
			if(listViewState != null)
			{
				if(listViewState.equalsIgnoreCase("ENABLE"))
				{
					mContactListView.setEnabled(true);
					mContactListView.setClickable(true);
					mContactListView.setFocusable(true);
					mContactListView.setFocusableInTouchMode(true);
				}
				else
				{
					mContactListView.setEnabled(false);
					mContactListView.setClickable(false);
					mContactListView.setFocusable(false);
					mContactListView.setFocusableInTouchMode(false);
				}
			}
			
			switch (msg.what) {
			case CONTACTS_ARRAY_CREATION_FINISHED:
				hideProgressSpinner();
				// setAdapter in populateListView resets the scroll, so the first visible position
				// and the top offset of its row are saved here and restored after repopulating. An
				// empty list has no child 0, so the offset falls back to 0.
				pos = mContactListView.getFirstVisiblePosition();
				index = 0;
				top = 0;
				View v = mContactListView.getChildAt(index);
				top = (v == null) ? 0 : v.getTop();
				populateListView();
				mContactListView.setSelectionFromTop(pos, top);
				initSelectAllCheckbox();
				initShowInvitedCheckbox();
				initSendInvitesButton();
				initCancelInvitesButton();
				break;
			}
			return true;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invites);
		
		mIIDAccountMgr = new IntouchIdAccountManager(this);
		mOfflineChannelMgr = new OfflineChannelManager(this);
		mIIDUtility = new IntouchIdUtility(this);
		mContactListView = (ListView) findViewById(R.id.contactListToInvite);
		mContactListView.setTextFilterEnabled(true);
		mSelectAll = (CheckBox) findViewById(R.id.selectAll);
		mShowInvited = (CheckBox) findViewById(R.id.showInvited);
		mSendInvites = (Button) findViewById(R.id.sendInvites);
		mCancelInvites = (Button) findViewById(R.id.closeInvites);
		createInvitedTable();
		createContactsArrayList(true);
	}
	
	@Override
	protected void onResume() {
	    
	    super.onResume();
	}
	
	/** 
	 * Create a table in the sqlite database to 
	 * keep track of the invited email ids.
	 * The Invited table has three fields:
	 * 1. The row_id
	 * 2. The IntouchId of the user sending the invite
	 * 3. The email id to which the invite is being sent
	 */
	private void createInvitedTable(){
		Log.i(TAG, "Creating Invited table: ");
	 	// IF NOT EXISTS lets this run on every onCreate without failing when the table is already
	 	// there.
	 	String createInvitedTable = "create table IF NOT EXISTS table_invited_emails" +
	 			"(row_id integer primary key autoincrement, " +
	 			"sender_intouchid text not null, "+
	 			"invited_emailids text not null"+
	 			");";
	 	
	 	DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
	 	db.execSQL(createInvitedTable);
	 	Log.i(TAG, "Finished creating Invited table: ");
	 	db.close();
	 	dbHelper.close();
	}
	
	/**
	 * A thread is started to create the contacts array list. 
	 * It waits for getInviteeContactsList (defined in 
	 * InviteeContactsRetriever) to return a list, stores it
	 * in mContactArrayList and then sends a message
	 * to mHandler Handler's message queue, so that the
	 * CONTACTS_ARRAY_CREATION_FINISHED case is reached in the handler 
	 * method.
	 * @param doShowProgressSpinner : currently unused
	 */
	private void createContactsArrayList(final boolean doShowProgressSpinner) {
		// Contacts are loaded off the UI thread; mContactArrayList is assigned there, and only the
		// handler message tells the UI thread it is ready. Until then the list is null, which
		// populateListView skips.
		Thread contactsArrayCreator = new Thread(new Runnable() {

					@Override
					public void run() {
						InviteeContactsRetriever inviteeCntsRtrvr = new InviteeContactsRetriever(Invites.this, mHandler);
						mContactArrayList = inviteeCntsRtrvr.getInviteeContactsList();
						/*
						 * When the Thread finished obtaining the list of contacts ==> signal complete
						 */
						Message msg = new Message();
						msg.what = CONTACTS_ARRAY_CREATION_FINISHED;
						
						if(mHandler != null){
							mHandler.sendMessage(msg);
						}
					}
				});
		contactsArrayCreator.start();
		
	}
	
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean handled = false;
	        // Back finishes the activity directly; every other key goes to the default handling.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            Log.v(TAG, "Closing Activity");
	            finish(); 
	            handled = true;
	        }
	        
	        if (!handled) {
	            handled = super.onKeyDown(keyCode, event);
	        }
	        return handled;
	    }
	    
	    @Override
		public void onStart() {
			// Must stay paired with the activityStop call in onStop.
			super.onStart();

			//Start activity tracking
			EasyTracker.getInstance(this).activityStart(this); 
	    }
	    
	    @Override
		public void onStop() {
			super.onStop();

			//Stop activity tracking
			EasyTracker.getInstance(this).activityStop(this); 
	    }

	/**
	 * Shows the number of invites reported by the sender; OK only logs it.
	 */
	private void showAlertDialog(final Integer noOfInvitesSent) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage(noOfInvitesSent + " invitations have been sent.");
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Log.v(TAG, noOfInvitesSent.toString() + " invitations have been sent.");
			}
		});
		alertbox.show();
	}

	/**
	 * A layout without the spinner view is left unchanged.
	 */
	protected void hideProgressSpinner() {
		View progressSpinner = findViewById(R.id.invites_progress_spinner);
		if(progressSpinner != null){
			progressSpinner.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Replaces the whole content view, so the list, checkboxes and buttons found in onCreate are
	 * no longer on screen; OK closes the activity.
	 */
	private void showNoContactsAvailable() {
		setContentView(R.layout.invites_no_contacts_available);
		Button ok_button = (Button) findViewById(R.id.ok_button);
		ok_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}



	/** 
	 * Toggles whether contacts that have already been invited
	 * are shown in the ListView. The select all and send invites
	 * controls are disabled when the list ends up empty.
	 */
	private void initShowInvitedCheckbox() {
		mShowInvited.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				int pos = mContactListView.getFirstVisiblePosition();
				int index = 0;
				int top = 0;
				View v = mContactListView.getChildAt(index);
				top = (v == null) ? 0 : v.getTop();

				if (isChecked)
				{
					mOnSelectAllShowAllContacts = true;
					mDoShowInvited = true;
					populateListView();
				}
				else {
					mOnSelectAllShowAllContacts = false;
					mDoShowInvited = false;
					populateListView();
				}
				// When the filtered list is empty, Select All and Send are disabled because
				// neither has anything to act on.
				if (mContactListView != null && mContactListView.getCount() == 0) {
					disableUIControls();
				} else {
					enableUIControls();
				}
				mContactListView.setSelectionFromTop(pos, top);
			}
		});
	}

	/** 
	 * Clears the checked column of all invited 
	 * contacts in the contacts table.
	 */
	private void onShowInvitedUnselectedUpdateCustomContactsTableCheckedCol() {
		int rows_update;
		ContentValues cv = new ContentValues();
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		cv.put("checkbox_checked", 0);
		String where = "contact_invited=?";
		String[] whereArgs = { "1" };

		rows_update = db.update("table_contacts", cv, where, whereArgs);
		Log.v(TAG, "rows_updated101 : " + rows_update);
		db.close();
		dbHelper.close();

	}

	/** 
	 * In case the ListView does not contains contents, 
	 * the only possible course of action is to disable the 
	 * sendInvites button as well as the selectAll button. 
	 */
	private void disableUIControls() {
		mSelectAll.setEnabled(false);
		mSendInvites.setEnabled(false);
	}

	/** 
	 * Enable the buttons when the ListView has elements
	 */
	private void enableUIControls() {
		mSelectAll.setEnabled(true);
		mSendInvites.setEnabled(true);
	}

	private void setNumberOfContactsWithEmail(int length) {
		mNumberOfContactsWithEmail = length;
	}
	

	/**
	 * Method to check if an email id exists 
	 * in the contacts table
	 * @return true if the email id exists, false otherwise 
	 * @param emailId email id to look up
	 */
	@SuppressWarnings("unused")
	private boolean isExistingEmail(String emailId) {
		DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
		SQLiteDatabase invitesDB =  dbHelper.getWritableDatabase();
		String selection = "contact_email" + " = " + "'"+ escapeIllegalChars(emailId) +"'";
		Cursor c = invitesDB.query("table_contacts",
				new String[] { "contact_email" }, selection, null,
				null, null, null);
		if (c != null && c.getCount() > 0) {
			c.close();
			invitesDB.close();
			dbHelper.close();
			Log.v(TAG, "Email Exists in ContactsDB::" + c.getCount());
			return true;
		} else {
			c.close();
			invitesDB.close();
			dbHelper.close();
			return false;
		}

	}

	/** 
	 * Checks or unchecks the "checkboxes" next to every contact
	 * and updates the label of the "select all" checkbox.
	 */
	private void initSelectAllCheckbox() {

		mSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				int pos = mContactListView.getFirstVisiblePosition();
				int index = 0;
				int top = 0;
				View v = mContactListView.getChildAt(index);
				top = (v == null) ? 0 : v.getTop();

				if (isChecked) {
					Log.v(TAG, "select all checked");
					mSelectAll.setText(getString(R.string.unselect_all));

					// Sets the state on every item in mContactArrayList, not just the visible
					// rows; populateListView then builds a new adapter so the rows redraw with it.
					updateContactArrayListCheckBox(true);

					if (mOnSelectAllShowAllContacts) {
						populateListView();
					} else {
						populateListView();
					}

				} else {// else false
					Log.v(TAG, "select all Unchecked");
					mSelectAll.setText(getString(R.string.select_all));

					updateContactArrayListCheckBox(false);
					populateListView();

					if (mOnSelectAllShowAllContacts) {
						populateListView();
					} else {
						populateListView();
					}
				}
				mContactListView.setSelectionFromTop(pos, top);
			}

		});
	}

	/** 
	 * Called from within "selectAll" 
	 * Listener. Sets the checked state of 
	 * every contact in the array list.
	 * 
	 * @param doSelectAll : Flag passed to the function to determine whether 
	 * 						selectAll has been checked or unchecked. If doSelectAll 
	 * 						is TRUE => selectAll has been checked, else if doSelectAll
	 * 						is FALSE => selectAll has been unchecked 
	 */
	private void updateContactArrayListCheckBox(boolean doSelectAll) {
		InviteeListItem UserInfo;
		for (int i = 0; i < mContactArrayList.size(); i++) {
			UserInfo = mContactArrayList.get(i);
			UserInfo.setChecked(doSelectAll);
			Log.i(TAG, "UserInfo.isChecked(): " + UserInfo.isChecked());

		}

	}

	/** 
	 * Closes the Invites Activity on cancel button clicked
	 */
	private void initCancelInvitesButton() {
		mCancelInvites.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EasyTracker.getInstance(Invites.this).send(MapBuilder
	                    .createEvent("android_app",
	                                 "cancel_invites_button",
	                                 "cancel_invites_button_clicked",
	                                 null)
	                    .build());
				finish();
			}
		});
	}

	/** 
	 * Adds a new send invites button in front of the
	 * cancel button after the progress bar has been
	 * removed, and registers its listener.
	 */
	private void showSendInvites() {
		ViewGroup parent = (ViewGroup) mCancelInvites.getParent();
		// A new button replaces the one removed by showProgressBar; it copies the cancel button's
		// layout params and goes in at index 0, so it sits before Cancel.
		mSendInvites = new Button(this);
		mSendInvites.setLayoutParams(mCancelInvites.getLayoutParams());
		mSendInvites.setText("Send Invites");
		parent.addView(mSendInvites, 0);
		initSendInvitesButton();
	}
	
	/** 
	 * SelectAll checkbox added to layout after
	 * the Progress Bar is removed
	 * @param index : index at which it should be placed 
	 * @param parent : The parent ViewGroup of the selectAll Checkbox
	 */
	private void showSelectAll(int index, ViewGroup parent) {
		mSelectAll = new CheckBox(this);		
		mSelectAll.setText("Select All");
		// With weights 1 and 0.5 the two checkboxes share leftover width 2:1, e.g. 90 px of extra
		// space gives 60 to Select All and 30 to Show Invited.
		LinearLayout.LayoutParams textViewDetailsParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				1);
		mSelectAll.setLayoutParams(textViewDetailsParams);
		// With a null parent the checkbox is not added, but its listener is still registered.
		if (parent != null)
			parent.addView(mSelectAll, index);
		initSelectAllCheckbox();
	}
	
	/** 
	 * showInvited checkbox added to layout after
	 * the Progress Bar is removed. Registers the
	 * Listener as well.
	 * @param index : index at which it should be placed
	 * @param parent : The parent ViewGroup of the showInvited Checkbox
	 */
	private void showShowInvited(int index, ViewGroup parent) {
		mShowInvited = new CheckBox(this);		
		mShowInvited.setText("Show invited");
		LinearLayout.LayoutParams textViewDetailsParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				0.5f);
		mShowInvited.setLayoutParams(textViewDetailsParams);
		if (parent != null)
			parent.addView(mShowInvited, index);
		initShowInvitedCheckbox();
	}
	
	/** 
	 * @return index of the Progressbar
	 * 		   which would be replaced by
	 * 		   showSelectAll and showShowInvited
	 * 		   checkboxes	
	 */
	private int getProgressBarIndex(){
		int index = 0;
		ViewGroup parent = null;
		// Returns 0 when there is no progress bar or it has no parent.
		if(mProgressStatus != null)
			parent = (ViewGroup) mProgressStatus.getParent();
		if(parent != null)
			index = parent.indexOfChild(mProgressStatus);
		
		return index;
	}
	
	/** 
	 * Removes the 'mProgressStatus' view from the UI.
	 * @return the former parent of the progress bar, or null
	 */
	private ViewGroup removeProgressBar(){
		// Returns null when no progress bar was shown; showSelectAll and showShowInvited then add
		// nothing.
		ViewGroup parent = null;
		int index = 0;
		if(mProgressStatus != null)
		{
			parent = (ViewGroup) mProgressStatus.getParent();
			if(parent != null)
			{
				parent.removeView(mProgressStatus);
				index = parent.indexOfChild(mProgressStatus);
			}
		}
		return parent;
	}
	
	/** 
	 * Waits up to about two seconds for an
	 * internet connection to become available.
	 */
	private void waitForInternetConnection(){
		//Wait for internet connection for 2000 ms , 100ms at a time.
		if(!mIIDUtility.isInternetConnected()){
			// Polls at most 20 times with a 100 ms sleep, about 2000 ms in all. It runs in the
			// click handler on the UI thread, so the screen waits meanwhile; the result is not
			// checked and sending goes ahead either way.
			for(int i=0; i < 20 && ! mIIDUtility.isInternetConnected() ; i++){
				try {
						Thread.currentThread().sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
	}

	/** 
	 * Registers the send invites listener. If at least one
	 * contact is checked, the invites are sent; otherwise an
	 * alert asks the user to select contacts.
	 */
	private void initSendInvitesButton() {
		
		// An empty list disables Send and Select All before the listener is attached.
		if(mContactListView != null && mContactListView.getCount() == 0)
			disableUIControls();
		
		mSendInvites.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				EasyTracker.getInstance(Invites.this).send(MapBuilder
	                    .createEvent("android_app",
	                                 "send_invites_button",
	                                 "send_invites_button_clicked",
	                                 null)
	                    .build());
				
				waitForInternetConnection();
				
				if(minvitesSenderThread != null && minvitesSenderThread.isAlive()){
					return;
				}
				if(isAtleastOneCheckBoxSelected()){
					showDialog();
					// Must be set before the sender thread starts; the thread checks it for each
					// contact, and the handler rebuilds the controls only while it is true.
					mThreadNotKilledAbruptly = true;
					startSendingInvites();
					
				}
				else{
					showNoContactsSelectedAlert();
				}
				
			}
			
		});
		
	}
	
	/** 
	 * Shows the "Invitation will be sent." dialog
	 */
	private void showDialog(){
		
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage("Invitation will be sent.");
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Log.v(TAG, "Atleast one contact selected to be invited");
				
				int pos = mContactListView.getFirstVisiblePosition();
				int index = 0;
				int top = 0;
				View v = mContactListView.getChildAt(index);
				top = (v == null) ? 0 : v.getTop();
				// Invited contacts are hidden again before repopulating, and the scroll position
				// is kept across the new adapter.
				mDoShowInvited = false;
				populateListView();
				mContactListView.setSelectionFromTop(pos, top);
			}
		});
		alertbox.show();
	}


	/** 
	 * Creates a Toast with a given text message 
	 * and displays it in the UI
	 * @param msg Message shown on the toast
	 */
	protected void showToastMessage(String msg) {
		Context context = getApplicationContext();
		CharSequence text = msg;
		int duration = Toast.LENGTH_LONG;

		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}

	/** 
	 * Shows an alert in case the user
	 * starts sending the invites without
	 * having selected any of the contacts shown
	 * against the check-boxes
	 */
	private void showNoContactsSelectedAlert() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage("Please select the contacts to be invited");
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Log.v(TAG, "Atleast one contact selected to be invited");
			}
		});
		alertbox.show();
	}
	
	/** 
	 * @return true if at least one contact in the
	 * 		   list is checked, false otherwise
	 */
	private boolean isAtleastOneCheckBoxSelected(){
		// An empty list returns false, which leads to the "select contacts" alert; the loop stops
		// at the first checked item.
		boolean wereAnyChecked = false;
		InviteeListItem userInfo;
		
		for(int i = 0; i< mContactArrayList.size(); i++){
			userInfo =  mContactArrayList.get(i);
			Log.v(TAG, "userInfo.isChecked() " + userInfo.isChecked());
			if(userInfo.isChecked()){
				wereAnyChecked = true;
				break ;
			}
		}
		return wereAnyChecked;
	}
	
	/**
	 * Post a message to the handler on the UI thread that will change the state of the list view
	 * @param enable determines whether to enable or disable the View
	 */
	private void changeListViewState(boolean enable) {
		// Only LISTVIEW_STATE is set and what stays 0, so the handler changes the list state and
		// nothing else.
		Message msg = new Message();
        Bundle data = new Bundle();
        if (enable) {
        	data.putString("LISTVIEW_STATE", "ENABLE");
        }
        else {
        	data.putString("LISTVIEW_STATE", "DISABLE");
        }
        msg.setData(data);
        mHandler.sendMessage(msg);
	}
	
	/** 
	 * The invitesSenderThread traverses the contacts array list
	 * from start to end, checking for the contacts whose checkBox
	 * is selected. For the ones that are selected, it records the
	 * invite in the table_invited_emails table, queues an add contact
	 * request on the offline channel and marks the contact as invited.
	 * If connected, the offline channel processor is started afterwards.
	 */
	private void startSendingInvites(){
		
		minvitesSenderThread = new Thread(new Runnable() {
			
			public void run() {
				InviteeListItem userInfo;
				String idToConnectTo = null;
				String intouchId = null;
				
				//Disable the Listview
				changeListViewState(false);
				// Stays true until onFinishSendingInvites clears it.
				isSendingInvites = true;
				
				intouchId = getUserIntouchId();
				mIIDAccountMgr.getAuthToken();
				
				// Checked contacts are handled in list order; once mThreadNotKilledAbruptly is
				// cleared the remaining ones are skipped, while those already handled stay
				// recorded.
				for(int i = 0; i < mContactArrayList.size(); i++){
					userInfo = mContactArrayList.get(i);
					boolean isChecked = userInfo.isChecked();
					
					if(isChecked && mThreadNotKilledAbruptly){
						
                        idToConnectTo = userInfo.getEmail();
						// An address already in table_invited_emails gets no new row, yet the
						// offline channel request and the invited flag below still apply to it.
						insertRowIntoDB(intouchId, idToConnectTo);
						// On the emulator the invite is only recorded and flagged locally; no
						// offline channel request is queued.
						if(!Constants.IS_EMULATOR) {
							mOfflineChannelMgr.addToOfflineChannel(3, mIIDUtility.getAddContactJson(idToConnectTo, false));
						}
						updateContactArrayList(idToConnectTo);
					}
				}
				// The processing service is started only when connected; otherwise nothing here
				// starts it.
				if(mIIDUtility.isInternetConnected()) {
					Intent offlineConnectionsServiceIntent = new Intent(Invites.this, ChannelDataProcessor.class);
					startService(offlineConnectionsServiceIntent);
				}
				changeListViewState(true);
			}
		});
		minvitesSenderThread.start();
	}
	
	
	/** 
	 * Called from startSendingInvites for one invited
	 * contact. Marks the first contact with the given
	 * email id as invited.
	 * @param idToConnectTo email id of the invited user
	 */
	private void updateContactArrayList(String idToConnectTo){
		int i;
		for(i = 0; i < mContactArrayList.size(); i++){
			// Matches case-insensitively and marks only the first contact with that address.
			if(mContactArrayList.get(i).getEmail().equalsIgnoreCase(idToConnectTo)){
				mContactArrayList.get(i).setInvited(true);
				break;
			}
		}
	}
	
	
	
	/** 
	 * Sets a notice in the progress bar which has been
	 * added during the sending of the invitations
	 * @param str : The text that is to be set in the status
	 */
	private void updateProgressStatusText(String str) {

		mProgressStatusText = (TextView) findViewById(R.id.ProgressStatusText);

		if (mProgressStatusText != null) {
			mProgressStatusText.setText(str);
		}
	}
	
	/**
	 * Clears isSendingInvites and posts the count to the handler, which shows it and rebuilds the
	 * controls.
	 */
	private void onFinishSendingInvites(int noOfInvitesSent){
		isSendingInvites = false;
		Message msg = new Message();
        Bundle data = new Bundle();
        data.putInt("NO_OF_INVITES_SENT", new Integer(noOfInvitesSent));  
        msg.setData(data);
        mHandler.sendMessage(msg);
	}
	
	/** 
	 * Adds a progress bar in the UI while "invites" sending 
	 * is going on. The progress bar will be placed in the same
	 * position the select all checkbox used to occupy. 
	 */
	private void showProgressBar() {

		// 1. Inflate the progress layout
		// 2. Get the parents of the select all checkbox and the send invites button
		// 3. Remove the checkboxes and the button from their parents
		// 4. Add the progress layout where the select all checkbox was
		
		mProgressStatus = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.invites_progress, null);
		
		// The Select All index is read before removal so the progress layout takes exactly its
		// place; Show Invited is removed from the same parent as Select All.
		ViewGroup parentOfSelectAll = (ViewGroup) mSelectAll.getParent();
		ViewGroup parentOfSendInvites = (ViewGroup) mSendInvites.getParent();
		int indexOfSelectAll = parentOfSelectAll.indexOfChild(mSelectAll);
		parentOfSelectAll.removeView(mSelectAll);
		parentOfSelectAll.removeView(mShowInvited);
		parentOfSendInvites.removeView(mSendInvites);

		parentOfSelectAll.addView(mProgressStatus, indexOfSelectAll);

	}
	
	/** 
	 * @return the IntouchId of the user as stored in the 
	 * 		   account's user data, or null if there is no account
	 */
	private String getUserIntouchId(){
		String iid = null;
		AccountManager amgr = AccountManager.get(this.getApplicationContext());
		// Only the first account of this type is used; with none, null is returned.
		Account[] accounts = amgr.getAccountsByType("net.mycontactid.accountsync");
		if(accounts.length == 0){
			return null;
		}
		Account account = accounts[0];
		iid = amgr.getUserData(account, "mci");
		return iid;
	}
	
	/** 
	 * Inserts a row into the invited table unless the
	 * email id has already been invited. The table has
	 * three columns, namely row id, invitation sender
	 * IntouchId and the invited email id
	 * 
	 * @param intouchId : The sender user's IntouchId
	 * @param emailId : The receiver user's email id
	 */
		private void insertRowIntoDB(final String intouchId, final String emailId) {
			DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
			SQLiteDatabase invitesDB = dbHelper.getWritableDatabase();
			// The SQL = comparison on text is case-sensitive in SQLite by default, so addresses
			// differing only in case count as different here, unlike in updateContactArrayList.
			if(!isInvited(emailId)) {
				ContentValues cv = new ContentValues();
				cv.put("sender_intouchid", intouchId);
				cv.put("invited_emailids", emailId);
				invitesDB.insert("table_invited_emails", null, cv);
			} else {
				// If the entry already exists in table_invited_emails table
				Log.v(TAG, "The entry already exists!!!");
			}
			invitesDB.close();
			dbHelper.close();
		}
	
		/** 
		 * Checks against the sqlite table, if an entry is present
		 * corresponding to the email id.
		 * @param emailId email id of the contact whose invite is being checked
		 * @return true if present, false if absent 
		 */
		private boolean isInvited(final String emailId) {
			DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());
			SQLiteDatabase invitesDB =  dbHelper.getWritableDatabase();
			// Single quotes are doubled so the email stays inside the quoted literal.
			String selection = "invited_emailids" + " = " + "'"+ escapeIllegalChars(emailId) +"'";
			Cursor c = invitesDB.query("table_invited_emails",
					new String[] { "invited_emailids" }, selection,
					null, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.close();
				invitesDB.close();
				dbHelper.close();
				Log.v(TAG, "Email Exists::" + c.getCount());
				return true;
			} else {
				c.close();
				invitesDB.close();
				dbHelper.close();
				return false;
			}
		}

		/**
		 * Builds a new adapter on every call, so callers save and restore the scroll position
		 * around it. A null list, before loading finishes, leaves the view unchanged.
		 */
		private void populateListView() {
			if(mContactArrayList != null) {
				Log.i(TAG, "#populateListView ContactList.size: "+mContactArrayList.size());
				mAdapter = new CustomArrayAdapter(this, R.layout.invites_textview, mContactArrayList);
				mContactListView.setAdapter(mAdapter);
			}
		}
		
		private String escapeIllegalChars(final String str){
			String escapedString = null;
			if(str != null){
				escapedString = str.replace("'", "''");
			}
			return escapedString;
		}
}
