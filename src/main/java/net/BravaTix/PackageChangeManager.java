/*
 * Checks for the old package among installed applications and moves the stored auth token of the
 * accountsync account type. swapAuthToken copies the token to a second user-data key and
 * overwrites the original key with REPLACEMENT_TOKEN. A later call then sees that marker and
 * leaves the data alone.
 */
package net.BravaTix;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.eltavik.helperclasses.IntouchIdAccountManager;

import java.util.List;

/**
 * Supports the move from the "net.IntouchId" package to "net.BravaTix". It can detect whether
 * the old app is installed and move its stored auth token.
 */
public class PackageChangeManager {
    private Context mContext;
    private static final String TAG = "PackageChangeManager";
    private String oldPackageName = "net.IntouchId";
    private String newPackageName = "net.BravaTix";
    private IntouchIdAccountManager iidManager;
    /**
     * Marker written over the original token key once the token has been copied; finding it means
     * migration has already happened.
     */
    public final String REPLACEMENT_TOKEN = "android_package__replacement_token";
    
    public PackageChangeManager(Context context) {
        mContext = context;
        iidManager = new IntouchIdAccountManager(mContext);
    }
    /**
     * Reports whether the old package is among the installed applications, not whether it is
     * running; any failure from the package manager yields false.
     */
    public boolean isOldPackageStillRunning() {
        boolean isRunning = false;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            List<ApplicationInfo> applications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo packageInfo : applications) {
                if (packageInfo.packageName.equals(oldPackageName)) {
                    isRunning = true;
                    break;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "May be raise event here, "+ex.getMessage());

        }

        return isRunning;
    }
    /**
     * Returns true when the token was moved now or had been moved before. Returns false when there
     * is no token or anything throws, including having no account of this type, since indexing the
     * empty array fails.
     */
    public boolean swapAuthToken() {
        boolean moved = true;
        try{
        AccountManager mAccountManager = AccountManager.get(mContext);
        Account account = mAccountManager
                .getAccountsByType("net.mycontactid.accountsync")[0];
        final String authtoken = mAccountManager.getUserData(account,"net.mycontactid.accountsync");
        if((authtoken!= null) && (authtoken.equals(REPLACEMENT_TOKEN))){
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            easyTracker.send(MapBuilder.createEvent("android_app","token_replacement_called_when_already_done","Token was already moved, another attempt was made to move tokens",null).build());
            Log.i(TAG, "Token has been migrated already, what are you doing here? ");
            
        }else if(authtoken!=null){
            // The copy is written before the marker replaces the original value, so the token
            // already exists under the new key when the old one is overwritten.
            mAccountManager.setUserData(account, "net.mycontactid.accountsync2",authtoken);
            mAccountManager.setUserData(account, "net.mycontactid.accountsync",REPLACEMENT_TOKEN);
            EasyTracker easyTracker = EasyTracker.getInstance(mContext);
            easyTracker.send(MapBuilder.createEvent("android_app","successfully_moved_token","swapAuthToken method moved tokens",null).build());
            // Records in the account manager that migration to the new package is done.
            iidManager.setMigrationToNewPackage(true);
        }else{
            moved = false;
        }
        }catch (Exception ex) {
            Log.e(TAG, "This"+ex.getMessage());
            moved = false;
        }
                
        return moved;
        
    }
     
}
