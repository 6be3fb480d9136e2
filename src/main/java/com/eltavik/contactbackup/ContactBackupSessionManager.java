/*
 * Keeps backup state as AccountManager user data on the first account of type
 * net.mycontactid.accountsync: a session id under backup_session and a running flag under
 * is_backup_service_running. Each method looks the account up again and does nothing, or returns
 * its default, when no such account exists.
 */
package com.eltavik.contactbackup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

public class ContactBackupSessionManager {

	private Context mContext;
	private final String TAG = "ContactBackupSessionManager";
	
	public ContactBackupSessionManager(Context context)
	{
		mContext = context;
	}
	
	/**
	 * The int is stored as its decimal string, because user data holds only strings; 42 becomes
	 * "42".
	 */
	public void updateNativeSessionId(int value)
	{
		Integer mIntValue = new Integer(value);
		String mSessionID = mIntValue.toString();
		AccountManager mAccountMgr = AccountManager.get(mContext);
		Account[] accounts = mAccountMgr.getAccountsByType("net.mycontactid.accountsync");
		if(accounts!=null && accounts.length > 0)
		{
			mAccountMgr.setUserData(accounts[0], "backup_session", mSessionID );
		}
		
	}
	
	/**
	 * Returns -1 when there is no account or nothing is stored; a stored value that is not a
	 * decimal integer makes Integer.valueOf throw NumberFormatException.
	 */
	public int getNativeSessionId()
	{
		int value = -1;
		AccountManager mAccountMgr = AccountManager.get(mContext);
		Account[] accounts = mAccountMgr.getAccountsByType("net.mycontactid.accountsync");
		if(accounts!=null && accounts.length > 0)
		{
			
			String mSessionId = mAccountMgr.getUserData(accounts[0], "backup_session");
			if(!TextUtils.isEmpty(mSessionId))
				value = Integer.valueOf(mSessionId);
		}
		 
		return value;		
	}
	
	/**
	 * The flag is stored as the text "true", which unsetBackupServiceRunning overwrites with
	 * "false".
	 */
	public void setBackupServiceRunning()
	{
		AccountManager mAccountMgr = AccountManager.get(mContext);
        Account[] accounts = mAccountMgr.getAccountsByType("net.mycontactid.accountsync");
        if(accounts!=null && accounts.length > 0)
        {
            mAccountMgr.setUserData(accounts[0], "is_backup_service_running", "true");
        }
	}
	
	public void unsetBackupServiceRunning()
	{
		AccountManager mAccountMgr = AccountManager.get(mContext);
        Account[] accounts = mAccountMgr.getAccountsByType("net.mycontactid.accountsync");
        if(accounts!=null && accounts.length > 0)
        {
            mAccountMgr.setUserData(accounts[0], "is_backup_service_running", "false");
        }
	}
}
