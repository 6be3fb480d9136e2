package com.eltavik.offlinechannel;

/**
 * One queued offline-channel row: its sr_no, an OfflineChannelAPI constant, and the JSON text to
 * send.
 */
class DataRow
{
	private int mRowId;
	private int mApiId;
	private String mDataToSend;
	
	private static final String TAG = "DataRow";
	
	public DataRow(int rowId, int apiId, String dataToSend)
	{
		mRowId = rowId;
		mApiId = apiId;
		mDataToSend = dataToSend;
	}
	
	int getRowId()
	{
		return mRowId;
	}
	
	int getAPIId()
	{
		return mApiId;
	}
	
	String getDataToSend()
	{
		return mDataToSend;
	}
}
