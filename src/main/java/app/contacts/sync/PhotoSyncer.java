package app.contacts.sync;

import analytics.AnalyticsHelper;
import app.callbacks.DispatchReceiver;
import app.tabs.FeatureFlag;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.NotificationCompat;

import com.bravatix.contacts.ContactsPlaceholder;
import com.bravatix.contacts.PhotoUploader;
import com.bravatix.utils.AppLogger;
import com.bravatix.utils.AppUtils;
import com.eltavik.helperclasses.AccountDataStore;

import ui.DialogUtils;
import preferences.PreferenceStore;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the photo syncing workflow, downloading new photos to the device.
 */
public final class PhotoSyncer {

    public final Context context;
    public final PreferenceStore        settings;
    public final ContactsPlaceholder contacts;
    public final PhotoUploader photoSync;
    /**
     * Static, so one flag is shared by every PhotoSyncer instance; the method's synchronized
     * keyword only serializes calls on a single instance.
     */
    public static final AtomicBoolean photoSyncLock = new AtomicBoolean();

    public PhotoSyncer(Context context){
        this.context    = context;
        this.contacts   = new ContactsPlaceholder();
        new DispatchReceiver(this.contacts, 8);
        context.getSharedPreferences("intouchid_shared_preferences", Context.MODE_PRIVATE).edit();
        new NotificationCompat.Builder(context, "ita.notifications.sync").setGroup("ita.notifications.sync");
        Object analytics = AnalyticsHelper.instance;
        this.photoSync  = new PhotoUploader(context, new AccountDataStore(context));
        this.settings   = new PreferenceStore(context);
    }

    /**
     * This method performs the photo sync task.
     *
     * This uses a "lock" which provides mutual exclusion among
     * threads that try to perform the photo sync action.
     */
    public final synchronized void syncPhotos(){
        try{
            AppLogger.info("SYNC: performing photo sync");

            // Check for Network connectivity
            boolean isInternetAvailable = DialogUtils.isInternetAvailable(context.getApplicationContext());
            // Returns before the lock is touched, so an offline call never blocks a later sync.
            if(!isInternetAvailable){
                AppLogger.error("SYNC: Internet not available. Aborting photo sync.");
                return;
            }

            // Check if we are on Wifi (if downloadOnlyOnWifi is selected)
            boolean downloadOnlyOnWifi = settings.sharedPreferences.getBoolean("com.bravatix.preferences.download_photos_on_wifi", true);
            AppLogger.info("SYNC: downloadOnlyOnWifi : " + downloadOnlyOnWifi);
            if(downloadOnlyOnWifi){
                // Check if the current network connection is wifi
                int connectionType = -1;
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Wi-Fi is checked first, so when both mobile and Wi-Fi report connected the
                    // type is Wi-Fi and a Wi-Fi-only sync proceeds.
                    if (wifiInfo != null && wifiInfo.isConnected())
                        connectionType = ConnectivityManager.TYPE_WIFI;
                    else if (mobileInfo != null && mobileInfo.isConnected())
                        connectionType = ConnectivityManager.TYPE_MOBILE;
                }
                if(connectionType != ConnectivityManager.TYPE_WIFI){
                    AppLogger.info("SYNC: Download only on Wi-Fi but connection is not Wi-Fi. " +
                            "ConnectionType: " + connectionType + " Not performing photoSync...");
                    return;
                }
            }

            // Acquire lock
            boolean lockAcquired = (photoSyncLock!=null) && photoSyncLock.compareAndSet(false, true);
            if(lockAcquired){
                AppLogger.info("SYNC: photosync lock successfully acquired. Starting photo sync.");

                try{
                    photoSync.startUpload();
                    FeatureFlag syncFlag = FeatureFlag.CONTACTS_SYNC_REQUIRED;
                }finally{
                    // After 'startUpload()' has returned or thrown, the photo sync is over and we can make
                    // lock = false so that other threads can now acquire it.
                    if(photoSyncLock!=null){
                        photoSyncLock.set(false);
                    }
                }
            }else{
                AppLogger.error("SYNC: could not acquire photo sync lock. Not starting photo sync. ");
            }
        }catch (Exception e){
            // Exceptions are logged and reported here and never reach the caller.
            e.printStackTrace();
            AppUtils.reportException(e, null, e.getMessage());
        }
    }

}
