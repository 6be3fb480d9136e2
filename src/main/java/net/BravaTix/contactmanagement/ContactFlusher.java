/*
 * Deletes contact data belonging to the app's sync account type from the Android contacts
 * provider, and for single raw contacts also removes the matching row from the app's lookup table.
 * Deletes sent through a URI carrying CALLER_IS_SYNCADAPTER=true remove rows outright, while
 * deletes without it only mark raw contacts as deleted so a later sync can act on them.
 * deleteAllIntouchIdContactsAndGroups has no handler, so provider errors reach its caller; the
 * other delete methods catch and log them.
 */
package net.BravaTix.contactmanagement;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.eltavik.contactbackup.ContactsLookUpTableManager;
import com.eltavik.helperclasses.IntouchIdAccountManager;

/**
 * Utility class for deleting contact(s)
 */
public class ContactFlusher
{

   private static final String TAG = "ContactFlusher";
   private Context mContext = null;
private IntouchIdAccountManager mIIDAccountMgr;
   
	public ContactFlusher(Context ctx)

   {
		mContext = ctx;
		mIIDAccountMgr = new IntouchIdAccountManager(mContext);
   }

/**
 * Removes this account's raw contacts of one kind, then every group of the account whatever that
 * kind is. areAutoContacts true selects raw contacts that have a SOURCE_ID, false selects those
 * without one.
 */
public void deleteAllIntouchIdContactsAndGroups(boolean areAutoContacts){
	// The sync-adapter flag makes the provider delete rows permanently instead of flagging them as
	// deleted.
	Uri rawContactUri = RawContacts.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
	String where;
	if(areAutoContacts){
		where = RawContacts.ACCOUNT_TYPE + " = 'net.mycontactid.accountsync' AND " + RawContacts.SOURCE_ID + " IS NOT NULL";
	}else{
		where = RawContacts.ACCOUNT_TYPE + " = 'net.mycontactid.accountsync' AND " + RawContacts.SOURCE_ID + " IS NULL";
	}
	 int noOfContactsDeleted = mContext.getContentResolver().delete(rawContactUri, where, null);
     Log.w(TAG, "#deleteAllIntouchIdContact noOfContactsDeleted by Flusher: " + noOfContactsDeleted);
     
     Log.v(TAG, "#deleteAllIntouchIdContact Also deleting the Groups on the device ");
     Uri groupsUri = Groups.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();    
     where = Groups.ACCOUNT_TYPE + " = 'net.mycontactid.accountsync'";
     // The same variable is reused, so this second log line reports the number of groups removed.
     noOfContactsDeleted = mContext.getContentResolver().delete(groupsUri, where, null);
     Log.w(TAG, "#deleteAllIntouchIdContact noOfGroupsDeleted by Flusher: " + noOfContactsDeleted);
}
  
   /**
    * Without the sync-adapter flag the provider only marks matching raw contacts as deleted,
    * leaving them for a sync to finish. Errors are logged and swallowed.
    */
   public void deleteAllContacts(){
   
       Uri rawContactUri = RawContacts.CONTENT_URI.buildUpon().build();
       try
       {
           String where = RawContacts.ACCOUNT_TYPE + " = 'net.mycontactid.accountsync' AND " + RawContacts.CONTACT_ID + " IS NOT NULL";
           	    Log.i(TAG, "Deleting all contacts, tag Where:" + where);
	           int noOfContactsDeleted = mContext.getContentResolver().delete(rawContactUri, where, null);

 	           Log.w(TAG, "#deleteRawContact noOfContactsDeleted by (OurAcc) Flusher: " + noOfContactsDeleted);
	           
	           // This second pass is limited to this account too, and removes its raw contacts
	           // linked to a contact. Its own try keeps a failure here from reaching the
	           // outer handler.
	           String where3 = RawContacts.ACCOUNT_TYPE + " = 'net.mycontactid.accountsync' AND " + RawContacts.CONTACT_ID + " IS NOT NULL";
	    	    try{
	           int noOfContactsDeleted2 = mContext.getContentResolver().delete(rawContactUri, where3, null);

	           Log.w(TAG, "#deleteRawContact noOfContactsDeleted2 by (OurAcc) Flusher: " + noOfContactsDeleted2);
	    	    }catch(Exception e){
	    	    	Log.e(TAG, "This is why "+e.getMessage());
	    	    }
	           
       } catch (Exception e)
       {
           Log.e(TAG, "#deleteRawContact Exception while deleting the contact." + e.getMessage());

       }   
   }
   

   /**
    * Deletes one raw contact permanently by _ID and then its lookup-table entry. The query run
    * first on the same id only feeds log lines and does not change what is deleted.
    */
   public void deleteIntouchIdContact(String rawContactId)
   {
      Cursor cur = null;
      try
      {
         Uri rawContactUri = RawContacts.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
         Log.i(TAG, "rawContactId to be deleted: " + rawContactId);

         String[] projection = new String[]
                 { RawContacts._ID };
         String selection = RawContacts._ID + " = ?";
         // The delete below reuses this one-element argument array, so the query and the delete
         // match the same id.
         String[] selectionArgs = new String[] { String.valueOf(rawContactId) };
         
         cur = mContext.getContentResolver().query(RawContacts.CONTENT_URI, projection, selection, selectionArgs, null);
         Log.w(TAG, cur.getCount() + " deletable contacts found");
         
         
         while (cur != null && cur.moveToNext())
         {
            String _id = cur.getString(cur.getColumnIndex(RawContacts._ID));
            Log.w(TAG, "_id to be deleted: " + _id);
           
         }
         
    	 String where = RawContacts._ID + " = ?";
        
        // Through the sync-adapter URI this removes the row outright; the count is 0 when no raw
        // contact has that id.
        int noOfContactsDeleted = mContext.getContentResolver().delete(rawContactUri, where, selectionArgs);	
         
         try {
			// The lookup-table cleanup has its own handler, so a non-numeric id (a
			// NumberFormatException from Integer.valueOf) or a table error is logged after the
			// provider delete has already happened.
			ContactsLookUpTableManager clm = new ContactsLookUpTableManager(mContext);
			clm.deleteEntry(Integer.valueOf(rawContactId));
			Log.i(TAG, "Deleted entry from our table");
		}catch(Exception e){
			Log.e(TAG, "Failed to delete entry from our table " + e.getMessage());
		}
       
         Log.w(TAG, "#deleteIntouchIdContact noOfContactsDeleted by Flusher: " + noOfContactsDeleted);

      } catch (Exception e)
      {
         Log.e(TAG, "#deleteIntouchIdContact Exception while deleting the contact." + e.getMessage());

      }finally{
    	  // The cursor is closed on every path, including when the query or the delete threw.
    	  if(cur!=null && !cur.isClosed()){
    		  cur.close();
    	  }
      }
   }
   
   /**
    * Works like deleteIntouchIdContact but without the sync-adapter flag, so the provider marks
    * the raw contact deleted rather than removing it, and no preliminary query is made.
    */
   public void deleteRawContact(String rawContactId)
   {
      Uri rawContactUri = RawContacts.CONTENT_URI.buildUpon().build();
      try
      {
         Log.v(TAG, "#deleteRawContact rawContactId to be deleted: " + rawContactId);
         String where = RawContacts._ID + " = ?";
         int noOfContactsDeleted = mContext.getContentResolver().delete(rawContactUri, where, new String[] { String.valueOf(rawContactId) });
         
         try {
 			ContactsLookUpTableManager clm = new ContactsLookUpTableManager(mContext);
 			clm.deleteEntry(Integer.valueOf(rawContactId));
 			Log.i(TAG, "Deleted entry from our table");
 		}catch(Exception e){
 			Log.e(TAG, "Failed to delete entry from our table " + e.getMessage());
 		}
       
         Log.w(TAG, "#deleteRawContact noOfContactsDeleted by Flusher: " + noOfContactsDeleted);
         
      } catch (Exception e)
      {
         Log.e(TAG, "#deleteRawContact Exception while deleting the contact." + e.getMessage());

      }   
   }
   
   

	/**
	 * Delete an array of RawContacts from the device
	 * 
	 * @param rawContactIdsToDel
	 *            - array of rawContactId of the contacts to be deleted from the
	 *            device
	 */
	public void deleteRawContact(String[] rawContactIdsToDel) {
		// The array itself must not be null. Null entries are skipped, and each other id is
		// handled on its own, so one failure does not stop the rest.
		for (int i = 0; i < rawContactIdsToDel.length; i++) {
			String rawContactId = rawContactIdsToDel[i];
			if (rawContactId != null) {
				deleteRawContact(rawContactId);
			}
		}
	}
}
