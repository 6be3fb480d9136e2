/*
 * Holds one user record with an id, a connection status, a full name and first and last names, all
 * set once in the constructor and read through getters.
 */
package com.eltavik.calllogscanner;

public class PhoneQueryUser {
	String mIID;
	String mConnStatus;
	String mName;
	String mNameFirst;
	String mNameLast;
	
	public PhoneQueryUser(String fIID, String fConnStatus, String fName, String fNameFirst, String fNameLast){
		
		mIID = fIID;
		mConnStatus = fConnStatus;
		mName = fName;
		mNameFirst = fNameFirst;
		mNameLast = fNameLast;
	}
	
	public String getIID(){
		
		return mIID;
	}
	
	public String getConnStatus(){
		
		return mConnStatus;
	}
	
	public String getName(){
		
		return mName;
	}
	
	public String getNameFirst(){
		
		return mNameFirst;
	}
	
	public String getNameLast(){
		
		return mNameLast;
	}
}
