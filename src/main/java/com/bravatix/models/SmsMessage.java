/*
 * Value holder for one SMS row, built by readEntity from a Cursor's address, body, date and _id
 * columns; the setters let callers change it afterwards.
 */
package com.bravatix.models;

import android.database.Cursor;

/**
 * Class for reading an sms message from {@link Cursor}
 *
 */
public class SmsMessage {
	private String mSenderAddress;
	private String mBody;
	private long mDate;
	private long mId;
	
	public SmsMessage(String address, String body, long date, long id) {
		this.mSenderAddress = address;
		this.mBody = body;
		this.mDate = date;
		this.mId = id;
	}
	
	/**
	 * The cursor must already be positioned on a row. readEntity reads only that row and neither
	 * moves nor closes the cursor.
	 */
	public static SmsMessage readEntity(Cursor crPhones){
		final String KEY_ADDRESS = "address";

		final String KEY_BODY = "body";
		final String KEY_DATE = "date";
		final String KEY_ID = "_id";
		
		// Columns are looked up by name on every call, so the cursor may order its columns in any
		// way as long as these four are present.
		int addressIndex =  crPhones.getColumnIndex(KEY_ADDRESS);
		int bodyIndex =  crPhones.getColumnIndex(KEY_BODY);
		int dateIndex =  crPhones.getColumnIndex(KEY_DATE);
		int indexId =  crPhones.getColumnIndex(KEY_ID);
		
		int[] indices = new int[]{addressIndex, bodyIndex, dateIndex, indexId};
		
		String address = crPhones.getString(indices[0]);
		String body = crPhones.getString(indices[1]);
		long date = crPhones.getLong(indices[2]);
		long id = crPhones.getLong(indices[3]);
		
		return new SmsMessage(address, body, date, id);
	}
	
	public String getBody() {
		return mBody;
	}
	
	public long getDate() {
		return mDate;
	}
	
	public long getId() {
		return mId;
	}
	
	public String getSenderAddress() {
		return mSenderAddress;
	}
	
	public void setBody(String body) {
		this.mBody = body;
	}
	
	public void setDate(long date) {
		this.mDate = date;
	}
	
	public void setId(long id) {
		this.mId = id;
	}
	
	public void setSenderAddress(String address) {
		this.mSenderAddress = address;
	}

}
