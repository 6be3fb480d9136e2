/*
 * Builds and changes the rows ("planks") of a profile editor inside layouts of the activity it is
 * given: e-mail rows, phone rows and note rows. Each method looks up its container by id on every
 * call, so the activity must already show a layout holding those containers. E-mail display rows
 * carry a ViewHolder tag, and the tag on that holder's sharing-level spinner is the field id.
 * editEmailField and deleteEmailField find rows by comparing against that id. Ids of removed
 * e-mail fields pile up in mFieldsToBeDeleted, which the caller reads through
 * getFieldsToBeDeleted. showNotes adds one row per note of the contact.
 */
package com.eltavik.profileedit;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.eltavik.contact.Avatar;
import com.eltavik.contact.Contact;
import com.eltavik.contact.ContactNotes;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.profiledisplay.EditHelper;
import com.eltavik.profiledisplay.ProfileContextMenu;

import java.util.ArrayList;

import net.BravaTix.R;

public class ProfileEditGenerator {
	
	private static final String TAG = "ProfileGenerator";
	private Contact mUser;
	private Activity mContext;
	private LayoutInflater mLayoutInflator;
	private IntouchIdAccountManager mIIDAccMgr;
	private ArrayList<Avatar> mAllAvatars;
	/**
	 * E-mail field ids removed from the editor are appended here; the same id can appear more than
	 * once. Save sends them as deletions.
	 */
	private ArrayList<String> mFieldsToBeDeleted = new ArrayList<String>();
	
	
	private TextView mReusableTextView;
	private Avatar mFirstAvatar;
	private Integer mSocialPlankDisplayIndex = -1;
	
	
	/**
	 * Keeps the contact and activity for later calls. A missing or empty avatar list is only
	 * logged here; showNotes checks it again before use.
	 */
	public ProfileEditGenerator(Contact userStructure, Activity ctx) {

		this.mUser = userStructure;
		mContext = ctx;
		mLayoutInflator = mContext.getLayoutInflater();
		mIIDAccMgr = new IntouchIdAccountManager(ctx);
		
		mAllAvatars = mUser.getAvatarTypes();
		if(mAllAvatars == null) {
			Log.w(TAG, "#showContactInfo No avatars sent by server for this user. Possibly erronous JSON.");
		} else if(mAllAvatars.size() == 0) {
			Log.w(TAG, "#showContactInfo No avatars sent by server for this user.");
		}
		
	}
	
	
	/**
	 * Appends a blank e-mail edit plank at the end of the e-mail layout. Its remove button only
	 * takes the view away and records nothing for deletion, because a new row has no field id yet.
	 */
	public void addEmailField() {
		
		
		final LinearLayout emailIdLayout = (LinearLayout) mContext.findViewById(R.id.profile_edit_email_id_display_linearlayout);
		
		final View emailEditPlank = mLayoutInflator.inflate(R.layout.profile_editor_email_edit_plank, null);
		
		Button removeEmailPlank = (Button) emailEditPlank.findViewById(R.id.profile_edit_email_remove);
		
		// The listener captures the layout and the plank, which is why both locals are final.
		removeEmailPlank.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Log.i(TAG, "addEmailField remove button has been clicked.");
				emailIdLayout.removeView(emailEditPlank);
			}
		});
		
		emailIdLayout.addView(emailEditPlank);
		
		
	}
	
	
	/**
	 * Swaps the display row whose field id matches (ignoring case) for an editable plank. The
	 * plank is prefilled with the row's address and label, and the field id goes onto the label
	 * EditText's tag. The selected sharing position is read but only logged.
	 */
	public void editEmailField(final String fieldId) {
		Log.i(TAG, "#editEmailField email display plank has been clicked.");
		
		final LinearLayout emailIdLayout = (LinearLayout) mContext.findViewById(R.id.profile_edit_email_id_display_linearlayout);
		for(int i = 0; i < emailIdLayout.getChildCount(); i++) {
			
			View displayPlank = emailIdLayout.getChildAt(i);
			ViewHolder plankTag = null;
			
			if(displayPlank != null) {
				// This class never sets a tag on edit planks, so those rows end up with a null
				// holder and are skipped by the checks below.
				plankTag = (ViewHolder) displayPlank.getTag();
			}
			
			if(plankTag != null) {
				if(plankTag.sharingLevel != null) {
					Log.i(TAG, "#editEmailField " + plankTag.sharingLevel.getTag());
				}

				Log.i(TAG, "#editEmailField " + fieldId);
			}

			
			
			
			
			
			
			if(fieldId != null && plankTag != null && plankTag.sharingLevel != null && fieldId.toString().equalsIgnoreCase(plankTag.sharingLevel.getTag().toString())) {
				
				String emailAddress = plankTag.text.getText().toString();
				String label = plankTag.label.getText().toString();
				// The label's tag must hold the row's position as an Integer, because it is used
				// as the insert index. Example: children [A,B,C], B matches and its label tag is
				// 1. addView gives [A,E,B,C], removeView gives [A,E,C], and the loop then goes on
				// to C at index 2.
				Integer displayPlankIndex = (Integer) plankTag.label.getTag();
				String sharingLevel = String.valueOf(plankTag.sharingLevel.getSelectedItemPosition());
				
				final View editablPlank = mLayoutInflator.inflate(R.layout.profile_editor_email_edit_plank, null);
				EditText emailET = (EditText) editablPlank.findViewById(R.id.profile_edit_email_id);
				emailET.setText(emailAddress);
				
				EditText emailET1 = (EditText) editablPlank.findViewById(R.id.profile_edit_email_label);
				emailET1.setText(label);
				emailET1.setTag(fieldId);
				
				Log.i(TAG, "#editEmailField sharingLevel: " + sharingLevel);

				
				Button removeEmailPlank = (Button) editablPlank.findViewById(R.id.profile_edit_email_remove);
				
				removeEmailPlank.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						
						Log.i(TAG, "#editEmailField remove button has been clicked.");
						emailIdLayout.removeView(editablPlank);
						// Removing an edited plank queues its field id, so the server-side field
						// is deleted on save.
						mFieldsToBeDeleted.add(fieldId);
					}
				});
				emailIdLayout.addView(editablPlank, displayPlankIndex);
				emailIdLayout.removeView(displayPlank);
			}
			
			
		}
	
		
		
		
		
		
		
		
	
		
		
		
		
		
	}
	
	/**
	 * Removes every matching display row and queues the id once for each row removed. After a
	 * removal the next child moves into the freed index.
	 */
	public void deleteEmailField(String fieldId) {
	
		
		
		Log.i(TAG, "#deleteField email display plank has been clicked.");

		
		final LinearLayout emailIdLayout = (LinearLayout) mContext.findViewById(R.id.profile_edit_email_id_display_linearlayout);

		for(int i = 0; i < emailIdLayout.getChildCount(); i++) {
			
			View displayPlank = emailIdLayout.getChildAt(i);
			ViewHolder plankTag = null;
			if(displayPlank != null) {
				plankTag = (ViewHolder) displayPlank.getTag();
			}
			
			if(plankTag != null) {
				Log.i(TAG, "#deleteField " + plankTag.label.getText());
				Log.i(TAG, "#deleteField " + plankTag.label.getTag());
				Log.i(TAG, "#deleteField " + fieldId);
			}
			
			// As in editEmailField, the plank is matched by the field id on its sharing level spinner.
			if(fieldId != null && plankTag != null && plankTag.sharingLevel != null && fieldId.toString().equalsIgnoreCase(plankTag.sharingLevel.getTag().toString())) {
				emailIdLayout.removeView(displayPlank);
				mFieldsToBeDeleted.add(fieldId);
			}
		}

		
		// If the last row is gone, a blank plank is added so the editor always shows at least one
		// e-mail row.
		if(emailIdLayout.getChildCount() == 0) {
			addEmailField();
		}
	}


	/**
	 * Returns the live list, not a copy, so the caller sees later additions and any change it
	 * makes shows up here.
	 */
	public ArrayList<String> getFieldsToBeDeleted() {
		return mFieldsToBeDeleted;
	}


	/**
	 * Appends a new phone plank to the phone layout. No remove listener is attached, and nothing
	 * is recorded for deletion.
	 */
	public void addPhoneField() {
		
	
		final LinearLayout phoneLinLayout = (LinearLayout) mContext.findViewById(R.id.profile_edit_phone_num_display_linearlayout);
		View phoneEditPlank = mLayoutInflator.inflate(R.layout.profile_editor_phone_edit_plank, null);
		// The country code and phone type spinners are filled before the plank is shown.
		EditHelper.populateSpinner(mContext, phoneEditPlank, R.id.profile_edit_phone_countrycode, R.array.country_codes_array);
		EditHelper.populateSpinner(mContext, phoneEditPlank, R.id.profile_edit_phone_type, R.array.phone_type);
		phoneLinLayout.addView(phoneEditPlank);

		
	}
	
	
	/**
	 * Opens ProfileContextMenu for a result with request code 0, passing the field type and id as
	 * the "type" and "uid" extras. The activity's own result callback receives the answer.
	 */
	private void showProfileEmailMenu(int fieldType, String fieldId) {
		
		Log.i(TAG, "Long clicked plank. viewTag: " + fieldId);

		int requestCode = 0;
		  
		Intent profileMenuIntent = new Intent(mContext,ProfileContextMenu.class);
		profileMenuIntent.putExtra("type", fieldType);
		profileMenuIntent.putExtra("uid", fieldId);
		mContext.startActivityForResult(profileMenuIntent, requestCode);

		
	}
	
	
	/**
	 * Maps the strings "0" to "3", case-insensitively, to the same spinner position and returns
	 * it. Example: "2" selects 2 and returns 2, while "5" leaves the spinner as it was and returns
	 * -1. A null string throws NullPointerException.
	 */
	private int setSharingLevel(Spinner spinner, String sharingLevel) {
		
		int spinnerSlectedPosition = -1;
		
		if(sharingLevel.equalsIgnoreCase("0")) {
			spinner.setSelection(0);
			spinnerSlectedPosition = 0;
		} else if(sharingLevel.equalsIgnoreCase("1")) {
			spinner.setSelection(1);
			spinnerSlectedPosition = 1;
		} else if(sharingLevel.equalsIgnoreCase("2")) {
			spinner.setSelection(2);
			spinnerSlectedPosition = 2;
		} else if(sharingLevel.equalsIgnoreCase("3")) {
			spinner.setSelection(3);
			spinnerSlectedPosition = 3;
		}
		Log.i(TAG, "#setSharingLevel spinnerSlectedPosition: "+spinnerSlectedPosition);
	
		return spinnerSlectedPosition;
	}
	
	/**
	 * Hides the notes layout when the contact has no notes (null or empty). Otherwise it appends
	 * one note plank per note, with the note text set both as the text and as the tag. When
	 * avatarType is null and avatars exist, it falls back to the first avatar's type.
	 */
	public void showNotes(String avatarType) {
		
		LinearLayout notesLayout = (LinearLayout) mContext.findViewById(R.id.profile_notes_linearlayout);
		
		if(avatarType == null && mAllAvatars != null && !mAllAvatars.isEmpty()) {
			Avatar firstAvatar = mAllAvatars.get(0);
			avatarType = firstAvatar.getAvatarType();
		}
		
		ArrayList<ContactNotes> notes = mUser.getNotes();
		if(notesLayout == null) {
			Log.e(TAG, "#showNotes emailIdLayout is null");
		} else if(notes == null) {
			notesLayout.setVisibility(View.GONE);
		} else if(notes.size() == 0) {
			notesLayout.setVisibility(View.GONE);
		} else {
		    for (ContactNotes note : notes) {
		    	
		    	
		    	String noteText = note.getNote();
				
				
				Log.i(TAG, "Avatar: " + note.getAvatarType());
				
				final String noteFinal = noteText;
				
				
		        
		        View v = mLayoutInflator.inflate(R.layout.profile_note_plank, null);
		        
		        ViewHolder viewHolder = new ViewHolder();
		        viewHolder.text = (TextView) v.findViewById(R.id.profile_note);
		        viewHolder.text.setText(noteFinal);
		        viewHolder.text.setTag(noteFinal);
		        viewHolder.text.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
					}
				});

		        // The holder is stored as the plank's tag, as with e-mail rows, so the plank's
		        // text view can be reached again later.
		        v.setTag(viewHolder);
		        notesLayout.addView(v);
		    }
		}
	}
}
