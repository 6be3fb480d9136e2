package com.eltavik.matchfinder;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

/**
 * Reads the phone number of every contact row in the device contacts provider.
 */
public class PhoneNumbersRetriever 
{
	private static final String TAG = "PhoneNumbersRetriever";
	Context mContext;
	
	public PhoneNumbersRetriever(Context ctx)
	{
		mContext = ctx;
	}
	
	/**
	 * Each non-empty number is wrapped in double quotes and followed by a comma, so two numbers
	 * give "555-1234","555-9876", with the trailing comma kept. If there are no numbers, the
	 * builder is empty.
	 */
	public StringBuilder getAllPhoneNumbers()
	{	
        //get all the phone numbers
        Cursor cur = null;
        StringBuilder allNumbers = new StringBuilder(); 
        
        try
        {
			String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER };
			cur = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection , null, null, null);
			if(cur != null && cur.getCount() == 0)
			{
				Log.e(TAG, "#getAllPhoneNumbers No contacts found with phone numbers.");
			}
			
			// looping through all rows and adding to list        
			while (cur != null && cur.moveToNext()) 
			{                
				StringBuffer number = new StringBuffer(cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
				// Empty numbers are skipped so no "" entries appear in the output.
				if(!TextUtils.isEmpty(number)) 
				{					
					allNumbers.append("\"").append(number).append("\"").append(",");
				} 				
			}
        }
        catch (Exception e) 
        {
			// Errors are only logged, and any numbers appended before the failure are still
			// returned.
			Log.e(TAG, "#getAllPhoneNumbers Exception while getting all the phone numbers reason: " + e.getMessage());
		}
        finally
        {
            // The cursor is closed on every path, including after an exception.
            if (cur != null && !cur.isClosed())             
        	{ 
                cur.close();
            }
        } 
        Log.i(TAG, "allNumbers: " + allNumbers);
        return allNumbers;
	}
}
