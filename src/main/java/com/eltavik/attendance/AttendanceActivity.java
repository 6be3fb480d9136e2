/*
 * Runs a roll call over device contacts whose Intouch id starts with 9000, showing one student's
 * name at a time. onCreate builds the helpers and views, and then a background thread scans the
 * contacts. That thread passes each match and one status message to a main-thread handler, which
 * hides the spinner and shows the first student. Present queues a contact request for the shown
 * student in the offline channel and starts ChannelDataProcessor, while Absent only logs. Both
 * move the shared mCurrentStudentIndex forward, and when it reaches the list size a dialog appears
 * whose OK finishes the activity.
 */
package com.eltavik.attendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;
import com.eltavik.offlinechannel.ChannelDataProcessor;
import com.eltavik.offlinechannel.OfflineChannelManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.BravaTix.R;

public class AttendanceActivity extends Activity {
	
	private IntouchIdAccountManager mIIDAccountMgr;
	private ContactsInfoRetriever mContactsRetriever;
	private IntouchIdUtility mIIDUtility;
	private TextView mFirstNameTxtVw;
	private TextView mLastNameTxtVw;
	private Button mPresentButton;
	private Button mAbsentButton;
	private Handler mHandler;
	private OfflineChannelManager mOfflineChannelMgr;
	
	/**
	 * Filled only by Runnables posted to mHandler, so it is changed on the main thread, in the
	 * order the contacts were scanned.
	 */
	ArrayList<Student> mAllStudents = new ArrayList<Student>();
	
	/**
	 * Position of the student on screen; both buttons move it forward and it can reach the list
	 * size, which ends the roll call.
	 */
	int mCurrentStudentIndex = 0;
	/**
	 * Set by showStudentInfo; while it is null, Present does nothing.
	 */
	String mIdToConnectTo;
	
	private static final String TAG = "AttendanceActivity";
	/**
	 * Values of msg.what that the scan thread sends to mHandler.
	 */
	private static final int MIN_STUDENTS_FOUND=0;
	private static final int NO_STUDENTS_FOUND=1;
	/**
	 * Matches beyond this count make the first student show before the scan ends: with 2, the
	 * third match does it.
	 */
	private final static int MIN_CRITERIA_FOR_UI_UPDATE = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance);
		
		mOfflineChannelMgr = new OfflineChannelManager(this);
		mIIDAccountMgr = new IntouchIdAccountManager(this);
		mContactsRetriever = new ContactsInfoRetriever(this);
		mIIDUtility = new IntouchIdUtility(this);
		mIIDUtility.tileBackground(R.id.attend_root_view);
		
		mFirstNameTxtVw = (TextView) findViewById(R.id.attendance_firstName);
		mLastNameTxtVw = (TextView)findViewById(R.id.attendance_lastname);
		mPresentButton = (Button) findViewById(R.id.attend_present);
		mAbsentButton = (Button)findViewById(R.id.attend_absent);
		
		// The handler must exist before getStudents starts its thread, which posts to it.
		initHandler();
		getStudents();
		initPresentButtonClick();
		initAbsentButtonClick();
	}
	

	private void initHandler() {
		// Built on the main thread, so the callback and every posted Runnable run there in the
		// order sent; each student is added before the message that reads the list is handled.
		mHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch(msg.what) {
				case MIN_STUDENTS_FOUND:
					hideProgressSpinner();
					showStudentInfo();
					break;
				case NO_STUDENTS_FOUND:
					hideProgressSpinner();
					mIIDUtility.showToastMessage("No contact found with IntouchId starting with 9000");
					break;
				default:
					break;
				}
				return true;
			}
		});
	}
	
	
	protected void hideProgressSpinner() {
		LinearLayout progressSpinner = (LinearLayout) findViewById(R.id.attendance_progress_spinner);
		if(progressSpinner != null) {
			if(progressSpinner.getVisibility() == View.VISIBLE) {
				// INVISIBLE hides the spinner but keeps its layout space.
				progressSpinner.setVisibility(View.INVISIBLE);
			}
		}
	}


	/**
	 * Shows the student at mCurrentStudentIndex and records its id; if the lookup throws, the
	 * views and mIdToConnectTo keep their old values.
	 */
	private void showStudentInfo() {
		if(mAllStudents.size() == 0) {
			Log.e(TAG, "No students found.");
		} else {
			String firstName, lastName;
			try {
				firstName = mAllStudents.get(mCurrentStudentIndex).getFirstName();
				lastName = mAllStudents.get(mCurrentStudentIndex).getLastName();
				mIdToConnectTo = mAllStudents.get(mCurrentStudentIndex).getIntouchId();
				
			} catch(ArrayIndexOutOfBoundsException e) {
				Log.e(TAG, "#showStudentInfo ArrayIndexOutOfBoundsException " + e.getMessage());
				return;
			} catch(Exception e) {
				Log.e(TAG, "#showStudentInfo strange Exception " + e.getMessage());
				return;
			}
			mFirstNameTxtVw.setText("");
			mFirstNameTxtVw.setText(firstName);
			// Each asterisk becomes a space, e.g. "Van*Dyke" is shown as "Van Dyke".
			if(lastName != null && lastName.contains("*")) {
				lastName = lastName.replace("*", " ");
			}
			mLastNameTxtVw.setText("");
			mLastNameTxtVw.setText(lastName);
		}
	}


	private void getStudents() {
		// The contact lookups for every raw contact id run off the main thread.
		Thread studentContactsRetriever = new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<String> rawContactIds = mContactsRetriever.getIntouchRawContactIds();
				// One Message serves every outcome; isMainThreadNotified keeps it from being sent
				// twice.
				Message msg = new Message();
				boolean isMainThreadNotified = false;
				int studentsFound = 0;
				for(String rawContactId: rawContactIds) {
					String iid = mContactsRetriever.getMCI(rawContactId);
					if(iid != null && iid.startsWith("9000")) {
						String firstName = mContactsRetriever.getFirstName(rawContactId);
						String lastName = mContactsRetriever.getLastName(rawContactId);
						// The list is read on the main thread, so it is filled there too.
						final Student student = new Student(firstName, lastName, iid);
						studentsFound++;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mAllStudents.add(student);
							}
						});
					}
					// Fires after the third match, or when every raw contact has matched, e.g. 2
					// contacts that both match give 2 == 2.
					if((studentsFound > MIN_CRITERIA_FOR_UI_UPDATE)||(studentsFound==rawContactIds.size())) {
						//Show first student contact information
						Log.i(TAG, "#getStudents Data for more than " + MIN_CRITERIA_FOR_UI_UPDATE + " students have been retrieved.");
						if(!isMainThreadNotified) {
							isMainThreadNotified = true;
							msg.what = MIN_STUDENTS_FOUND;
							mHandler.sendMessage(msg);
						}
					}
				}
				// The count is zero only when no contact matched, and then MIN_STUDENTS_FOUND was
				// never sent.
				if(studentsFound == 0) {
					msg.what = NO_STUDENTS_FOUND;
					mHandler.sendMessage(msg);
				} else if(!isMainThreadNotified) {
					msg.what = MIN_STUDENTS_FOUND;
					mHandler.sendMessage(msg);
				}
			}
		});
		studentContactsRetriever.start();
	}

	
	private void initPresentButtonClick() {
		mPresentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "initPresentButtonClick");
				// Nothing to mark before a student has been shown or once the list is done.
				if(mIdToConnectTo == null || mCurrentStudentIndex >= mAllStudents.size()) {
					return;
				}
				mIIDAccountMgr.getCurrentUserIntouchId();
				DateFormat.getDateTimeInstance().format(new Date());
				// The service starts whether or not queuing worked, but the index advances only on
				// success, so that student stays on screen.
				boolean isSuccessfullyAdded = mOfflineChannelMgr.addToOfflineChannel(3, mIIDUtility.getAddContactJson(mIdToConnectTo, false));
				startService(new Intent(AttendanceActivity.this, ChannelDataProcessor.class));
				if(isSuccessfullyAdded) {
					mCurrentStudentIndex++;
					if(mCurrentStudentIndex < mAllStudents.size()) {
						showStudentInfo();
					} else {
						Log.i(TAG, "#initPresentButtonClick Attendance marking finished.");
					}
				} else {
					Log.e(TAG, "#initPresentButtonClick Error in marking attendance of the student.");
				}
				// The dialog fires when the index moves past the last position, e.g. with 5 students
				// once the index becomes 5. OK closes the activity.
				if(mCurrentStudentIndex == mAllStudents.size()) {
					showAlertDialog("");
				}
			}
		});
	}
	
	private void showAlertDialog(String message) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setMessage("Thanks you. Attendance roll call finished.");
		alertbox.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.v(TAG, "OK button clicked.");
				finish();
			}
		});
		alertbox.show();
	}

	private void initAbsentButtonClick() {
		mAbsentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "#initAbsentButtonClick");
				// Logs only when the index still points at a student.
				if(mAllStudents.size()>0 && mCurrentStudentIndex < mAllStudents.size()) {
					Log.i(TAG, "#initAbsentButtonClick " + mAllStudents.get(mCurrentStudentIndex).getFirstName() + " is absent.");
				}
				// Absent sends nothing and only moves to the next student.
				mCurrentStudentIndex++;
				if(mCurrentStudentIndex <= mAllStudents.size()) {
					showStudentInfo();
				} else {
					Log.i(TAG, "#initAbsentButtonClick Attendance marking finished.");
				}
				if(mCurrentStudentIndex == mAllStudents.size()) {
					showAlertDialog("");
				}
			}
		});
	}
}
