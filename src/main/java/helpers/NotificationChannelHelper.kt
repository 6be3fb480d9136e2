package helpers

import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * API-level calls of the screens: the account-access check and starting a foreground service.
 */
object NotificationChannelHelper {
    /**
     * Reads the visibility of the app's accounts for [packageName]; the system throws
     * SecurityException when the app has lost access to them (callers catch it).
     */
    @JvmStatic
    fun checkAccountAccess(accountManager: AccountManager, packageName: String) {
        accountManager.getAccountsAndVisibilityForPackage(packageName, "net.mycontactid.accountsync")
    }

    @JvmStatic
    fun startForegroundService(context: Context, intent: Intent) {
        ContextCompat.startForegroundService(context, intent)
    }
}
