/*
 * Binds a string-array resource to a spinner, using the spinnertextview layout for the closed view
 * and the platform dropdown layout for the open list, then returns that spinner. The four
 * overloads differ only in where the spinner comes from: a view lookup by id, or the sharingLevel
 * field of one of three row holders.
 */
package com.eltavik.profiledisplay;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.eltavik.profileedit.PhoneNumPlankHolder;
import com.eltavik.profileedit.ViewHolder;

import net.BravaTix.R;

public class EditHelper{

	private static final String TAG = "EditHelper";
	
	public static Spinner populateSpinner(Context context, View emailEditPlank, int resId, int textArrResId){
		// Only this overload reads resId. It searches emailEditPlank's view tree, so the id must
		// belong to a view inside it.
		Spinner spinner = (Spinner) emailEditPlank.findViewById(resId);
		/*Do spinner stuff*/
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				context, textArrResId, R.layout.spinnertextview);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		return spinner;
	}
	
	public static Spinner populateSpinner(Context context, ViewHolder emailPlank, int resId, int textArrResId){
		// In this overload and the two after it, resId is not read. The holder must already have
		// its sharingLevel spinner bound, because the adapter is set on that field directly.
		Spinner spinner = emailPlank.sharingLevel;
		/*Do spinner stuff*/
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				context, textArrResId, R.layout.spinnertextview);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		return spinner;
	}
	
	public static Spinner populateSpinner(Context context, PhoneNumPlankHolder phoneEditPlank, int resId, int textArrResId){
		Spinner spinner = phoneEditPlank.sharingLevel;
		/*Do spinner stuff*/
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				context, textArrResId, R.layout.spinnertextview);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		return spinner;
	}
	
	public static Spinner populateSpinner(Context context, ProfileGenerator.AddressPlankHolder phoneEditPlank, int resId, int textArrResId){
		Spinner spinner = phoneEditPlank.sharingLevel;
		/*Do spinner stuff*/
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				context, textArrResId, R.layout.spinnertextview);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		return spinner;
	}
}
