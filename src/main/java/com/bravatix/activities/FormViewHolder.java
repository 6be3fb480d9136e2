/*
 * Groups an EditText, ImageView and Spinner so they can be kept together.
 */
package com.bravatix.activities;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

public final class FormViewHolder {
	public EditText editText;
	public ImageView imageView;
	public Spinner spinner;
}
