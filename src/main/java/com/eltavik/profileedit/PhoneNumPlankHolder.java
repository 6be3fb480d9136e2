/*
 * Groups the widgets of one phone-number row in one object; the protected fields are reachable
 * from classes in this package and the sharing-level spinner from anywhere.
 */
package com.eltavik.profileedit;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public class PhoneNumPlankHolder {
	
	protected ImageButton button;
	protected ImageButton smsButton;
	protected ImageView addMore;
	protected TextView label;
	protected TextView number;
	public Spinner sharingLevel;
	
}
