/*
 * Downloads contact profile photos in a background intent service and stores them in the contacts
 * provider. onHandleIntent queries photo data rows whose DATA12 flag is '1' and fetches each image
 * from the row's DATA13 URL through ServerConnectionManager. It then writes the image into the row
 * as a PNG and clears the flag. Progress and the final outcome are stored as values through
 * IntouchIdAccountManager, then announced by broadcasts that carry no extras, so receivers read
 * the stored values. A sync semaphore is raised for the whole run and lowered in the finally
 * block, and a Wi-Fi lock is held while rows are processed.
 */
package net.BravaTix.contactmanagement;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.util.Log;

import com.eltavik.helperclasses.ContactsInfoRetriever;
import com.eltavik.helperclasses.IntouchIdAccountManager;
import com.eltavik.helperclasses.IntouchIdUtility;

import java.io.ByteArrayOutputStream;

import net.BravaTix.Constants;
import net.BravaTix.restapi.ServerConnectionManager;

/**
 * IntentService runs onHandleIntent on a worker thread, one intent at a time, and the helper
 * fields below are rebuilt at the start of each run.
 */
public class PhotoDownloader extends IntentService {
    private AccountManager mAccMgr;
    private Account mAccount;
    private IntouchIdUtility mIIDUtility;
    ContactsInfoRetriever mContactsInfoRtvr;
    private IntouchIdAccountManager mIntouchIdAccMgr;
    /**
     * Created lazily by holdWifiLock and set back to null by releaseWifiLock after release, so
     * each run gets a fresh lock.
     */
    private WifiLock mWifiLock = null;
    private ServerConnectionManager mServerConnMgr;
    private Bitmap mProfileImage;
    
	private static final String TAG = "PhotoDownloader";

    public PhotoDownloader() {
        super("PhotoDownloader");

        Log.i(TAG, "Service has been started.");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    	
    	mIntouchIdAccMgr = new IntouchIdAccountManager(PhotoDownloader.this);
    	mIIDUtility = new IntouchIdUtility(PhotoDownloader.this);
        mContactsInfoRtvr = new ContactsInfoRetriever(this);
        
    	Cursor cur = null;
    	int currentDownloadCount = 0;
    	try {

        	// The matching decrement is in the finally block, which the early-return paths below
        	// also reach.
        	mIntouchIdAccMgr.increamentSyncSemaphore();
            mAccMgr = AccountManager.get(this);
            
            // Only the first account of this type is kept; when none exists the run just logs and
            // carries on.
            Account[] accounts = mAccMgr.getAccountsByType("net.mycontactid.accountsync");
            if (null == accounts || accounts.length == 0) {
                Log.e(TAG, "#IntouchIdAccountManager IntouchId account net.mycontactid.accountsync does not exist.");
            }
            else {
                if (accounts.length > 0) {
                    mAccount = accounts[0];
                }
            }
            
            // Broadcast that the download is in progress.
            Intent photoDownloadStatusIntent = new Intent("com.eltavik.photodownloader.status");
            // The value 1 marks a download in progress; the finally block later overwrites it with
            // 2 on full success or 0 otherwise. The value is stored before the broadcast so
            // receivers read the new status.
            mIntouchIdAccMgr.setAccManagerValue("com.eltavik.photodownloader.status.extras", 1);
        	sendBroadcast(photoDownloadStatusIntent);

            Log.i(TAG, "Service has been started.");
            mServerConnMgr = new ServerConnectionManager(mIIDUtility.getApplicationVersionName(), PhotoDownloader.this);

            String[] projection = new String[] {
                    Data.DATA13,
                    Data._ID,
                    Data.DATA10,
                    Data.RAW_CONTACT_ID,
            };

            //DATA12 is y/n to download dp from backend
            String selection = Data.MIMETYPE + " ='" + Photo.CONTENT_ITEM_TYPE + "' AND " + Data.DATA12 + " = '1'";

            // Selects photo rows whose DATA12 flag is '1'; a row leaves this set once the update
            // below writes 0 into DATA12. The projection supplies the URL (DATA13), the row id,
            // the avatar type (DATA10) and the raw contact id.
            cur = getContentResolver().query(Data.CONTENT_URI, projection, selection, null, null);
            
            // A null cursor ends the run, but the finally block still broadcasts, and because cur
            // is null it replaces this status with 0 and an error message.
            if (cur == null) {
            	Log.e(TAG, "#onHandleIntent() Cursor is null.");
                // Broadcast the error status.
                Intent photoDownloadStatusErrorIntent = new Intent("com.eltavik.photodownloader.status");
                mIntouchIdAccMgr.setAccManagerValue("com.eltavik.photodownloader.status.toastmsg", "Sorry! Contacts photo download error");
                mIntouchIdAccMgr.setAccManagerValue("com.eltavik.photodownloader.status.extras", 0);
            	sendBroadcast(photoDownloadStatusErrorIntent);
            	return;
            }
            
            // With no flagged rows, the finally block compares 0 downloaded with a count of 0 and
            // reports status 2, matching what is set here.
            if (cur.getCount() == 0) {
            	Log.w(TAG, "#onHandleIntent() There are no contacts for which profile photos are to be updated.");
                // Broadcast that there is nothing left to download.
                Intent photoDownloadStatusErrorIntent = new Intent("com.eltavik.photodownloader.status");
                mIntouchIdAccMgr.setAccManagerValue("com.eltavik.photodownloader.status.extras", 2);
                mIntouchIdAccMgr.setAccManagerValue("com.eltavik.photodownloader.status.toastmsg", "All photos downloaded");
            	sendBroadcast(photoDownloadStatusErrorIntent);
            	return;
            }
            // Held only from here to the end of the loop; the early returns above leave before
            // acquiring it.
            holdWifiLock();
            
            while(cur.moveToNext()) {
                 String dataId = cur.getString(cur.getColumnIndex(Data._ID));
                 String photoUrl = cur.getString(cur.getColumnIndex(Data.DATA13));
                 
                 // A missing avatar type is treated as 'manual', which picks the per-user URL form
                 // below and is written back into DATA10.
                 String avatar = cur.getString(cur.getColumnIndex(Data.DATA10));
		            if (avatar == null) {
		            	Log.i(TAG, "Avatar was null");
		            	avatar = "manual";
		            }
		            
		            String rawContactId = cur.getString(cur.getColumnIndex(Data.RAW_CONTACT_ID));
                     
    				if (Constants.IS_EMULATOR) {
    					ContactsInfoRetriever ci = new ContactsInfoRetriever(this);
    					ci.printThisRaw(rawContactId);
    				}
    				
    				
                     Log.i(TAG, "#onHandleIntent() photoUrl: " + photoUrl + 
                             " for dataId: " + dataId + " with avatar "+ avatar);

                     // The strings 'null' and '(null)' also count as no URL. Such rows are counted
                     // as done without any provider update, so their DATA12 flag stays '1' and the
                     // next query returns them again.
                     if (null == photoUrl || photoUrl.equals("null") || photoUrl.equals("(null)")) {
                         // The photo download URL is null. Nothing to do here.
                         Log.e(TAG, "#onHandleIntent profile image not to be downloaded. Url is null.");
                         // Send updates on what is being downloaded.
                         currentDownloadCount++;
                         storeAndSendCount(cur.getCount(), currentDownloadCount);
                     }
                     else {
                         // The trailing slash lets the suffixes below be appended directly: a URL
                         // 'abc' becomes 'abc/64/' for a non-manual avatar, or 'abc/?iid=' plus
                         // the current user's id for a manual one.
                         if (!photoUrl.endsWith("/")) {
                             photoUrl = photoUrl + "/";
                         }
                         
                         if (avatar.equalsIgnoreCase("manual")) {
 		            		mProfileImage = mServerConnMgr.loadImage(photoUrl + "?iid="+mIntouchIdAccMgr.getCurrentUserIntouchId());
 		            	} else {
 		            		mProfileImage = mServerConnMgr.loadImage(photoUrl + "64/");
 		            	}
                         // An image that did not load keeps its row flagged and uncounted, so the
                         // next run tries it again and this run reports an error.
                         if (mProfileImage == null) {
                             continue;
                         }
                         
                         // Clear the download flag so that the photo is not downloaded again.
                         ContentValues cv = new ContentValues();
                         if (Constants.IS_EMULATOR) {
                        	 cv.put(Data.DATA12, 1); // keep the download flag set on the emulator
             			} else {
	                         cv.put(Data.DATA12, 0); // clear the flag, so that it does'nt keep coming here.
             			}
                         
                         ByteArrayOutputStream stream = new ByteArrayOutputStream();
                         // Only a loaded image reaches this point.
                         if(mProfileImage != null) {
                             // PNG is lossless, so the quality argument 100 does not change the
                             // bytes; DATA15 is the column Photo uses for the photo blob.
                             mProfileImage.compress(CompressFormat.PNG, 100, stream);
                         }
                         byte[] imageData = stream.toByteArray();
                         cv.put(Data.DATA15, imageData);
                         cv.put(Data.DATA10, avatar);  // Remember the downloaded DP's avatar.
                         
                         // Matching on _ID with a bound argument limits the update to the one row
                         // read from the cursor, and the mimetype term keeps it to photo rows.
                         String where = Data.MIMETYPE + " ='"+ Photo.CONTENT_ITEM_TYPE + "' AND " +
                         		Data._ID + " = ?";
                         
                         int noOfRowsUpdated = getContentResolver().update(Data.CONTENT_URI, cv, where, new String[] { dataId });
                         if (noOfRowsUpdated == -1) {
                             Log.e(TAG, "#onHandleIntent Error udpating rows in table.");
                         }
                         else {
                             // Send updates on what is being downloaded.
                             currentDownloadCount++;
                             mContactsInfoRtvr.resetDirtyBit(rawContactId);
                             // The dirty bit is reset only after the row update returned. Progress
                             // uses the cursor's full count as the total, e.g. a third success out
                             // of 5 rows stores 5 and 3.
                             storeAndSendCount(cur.getCount(), currentDownloadCount);
                         }
                         
     					if (Constants.IS_EMULATOR) {
     						ContactsInfoRetriever ci = new ContactsInfoRetriever(this);
     						ci.printThisRaw(rawContactId);
     					}
                     }
             }
            releaseWifiLock();
    	} catch (Exception e) {
    		Log.e(TAG, "#onHandleIntent Error while downloading contact photos.");
    		mIntouchIdAccMgr.setAccManagerValue("com.eltavik.photodownloader.status.extras", 0);
    	}
    	finally {
    		
    		mServerConnMgr = null;
    		
    		mIntouchIdAccMgr.decrementSyncSemaphore();
    		
            // Call the broadcast to check the number of contact photos downloaded.
            Intent photoDownloadStatusFinishedIntent = new Intent("com.eltavik.photodownloader.status");
            
            // Full success needs every row counted: with 5 rows where one image fails to load, 4
            // is not 5, so status 0 and the error message are stored. Null-URL rows count toward
            // the total, so a run made only of such rows reports success.
            if (cur != null && currentDownloadCount == cur.getCount()) {
            	mIntouchIdAccMgr.setAccManagerValue("com.eltavik.photodownloader.status.extras", 2);
            	mIntouchIdAccMgr.setAccManagerValue("com.eltavik.photodownloader.status.toastmsg", "All photos downloaded");
            	
            } else {
            	mIntouchIdAccMgr.setAccManagerValue("com.eltavik.photodownloader.status.extras", 0);
            	mIntouchIdAccMgr.setAccManagerValue("com.eltavik.photodownloader.status.toastmsg", "Error downloading all the photos");
            }
            sendBroadcast(photoDownloadStatusFinishedIntent);
            
    		if (cur != null && !cur.isClosed()) {
    			cur.close();
    		}
    	}
    }

    /**
     * Stores the total and the number done so far, then broadcasts on an action separate from the
     * status broadcasts. The intent carries no extras, so receivers read both numbers from the
     * stored values.
     */
    private void storeAndSendCount(int count, int currentDownloadCount) {
        Intent photoDownloadIntent = new Intent("com.eltavik.photodownloader");
        
        mIntouchIdAccMgr.setAccManagerValue("com.eltavik.photodownloader.count", count);
        mIntouchIdAccMgr.setAccManagerValue("com.eltavik.photodownloader.downloaded", currentDownloadCount);

        sendBroadcast(photoDownloadIntent);
    }
    
    
    /**
     * Lazily creates a full-mode Wi-Fi lock tagged with TAG and acquires it unless it is already
     * held. With reference counting off, a single release frees the lock however often acquire was
     * called.
     */
    private void holdWifiLock() {
        WifiManager wifiManager = (WifiManager)(this.getSystemService(Context.WIFI_SERVICE));
        if (mWifiLock == null) {
            mWifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, TAG);
        }
        mWifiLock.setReferenceCounted(false);
        if (mWifiLock == null) {
            Log.w(TAG, "#holdWifiLock mWifiLock was not created previously");
        }
        
        if (!mWifiLock.isHeld()) {
            mWifiLock.acquire();
        }
    }
    
    /**
     * Releases only a held lock and then drops it, so the next holdWifiLock creates a new one.
     */
    private void releaseWifiLock() {
        if (mWifiLock == null) {
            Log.w(TAG, "#releaseWifiLock mWifiLock was not created previously");
        }
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
            mWifiLock=null;
        }
        
    }
}
