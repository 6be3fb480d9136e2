/*
 * Gson model for one access entry on an iContact: the shared contact, an mci value and the mode it
 * was shared for. The MODE_ constants name the known modes and the SELECTION_ constants name
 * selection kinds. getUserReadableMode turns a mode string into its localized label for display.
 */
package com.bravatix.models;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bravatix.R;
import com.bravatix.utils.AppUtils;

/** 
 * Access details of iContact.
 */
public class ShareWith {
	
	public static final String MODE_VIEW = "view";
	public static final String MODE_SEARCH = "search"; 
	public static final String MODE_EDIT = "edit";
	public static final String MODE_UNSHARE = "unshare";
	public static final String MODE_COPY = "copy";
	public static final String MODE_BASIC = "s_basic";
	
	public static final String SELECTION_ALL = "all";
	public static final String SELECTION_TAG = "tag";
	public static final String SELECTION_ICONTACT = "icontact"; 
	
	
	@Expose private IContact icontact;
	
	@Expose
	@SerializedName("mci") private String mci;
	
	//Object stating what mode the contact has been shared for.
	@Expose 
	@SerializedName("mode") private String mode;

	
	// Methods
	
	@Nullable
	public static String getUserReadableMode(Context context, String mode) {
		
		String userReadableMode = null;
		// A null or empty mode returns null before the switch, because a switch on a null String
		// throws.
		if(AppUtils.isEmpty(mode)) {
			return userReadableMode;
		}
		
		// Only edit, view, search and s_basic get a label; unshare, copy and any unknown mode
		// return null, so callers must handle a missing label.
		switch (mode) {
		
		case ShareWith.MODE_EDIT:
			userReadableMode = context.getString(R.string.mode_edit);
			break;
			
		case ShareWith.MODE_VIEW:
			userReadableMode = context.getString(R.string.mode_view);
			break;

		case ShareWith.MODE_SEARCH:
			userReadableMode = context.getString(R.string.mode_search);
			break;
			
		case ShareWith.MODE_BASIC:
			userReadableMode = context.getString(R.string.mode_basic);
			
		default:	
			break;
		}
		
		return userReadableMode;
	}

	public IContact getIContact() {
		return icontact;
	}

	public String getMci() {
		return mci;
	}

	public String getMode() {
		return mode;
	}

	public void setIContact(IContact icontact) {
		this.icontact = icontact;
	}

	public void setMci(String mci) {
		this.mci = mci;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
	
}
