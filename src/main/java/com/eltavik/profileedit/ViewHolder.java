/*
 * Holds the widgets of one display plank; ProfileEditGenerator stores it as the plank's tag.
 */
package com.eltavik.profileedit;

import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

public class ViewHolder {
	
	protected ImageView button;
	protected ImageView addMore;
	protected TextView label;
	protected TextView text;
	public Spinner sharingLevel;

}
