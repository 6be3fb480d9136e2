package app.update

import android.content.Context
import com.bravatix.appupdatecheck.AppUpdateCheckResponse
import net.BravaTix.BravaTix

/**
 * Keeps the last answer of the app update check (from the check itself or a push): its status
 * ("recommended", "required"), message and latest version.
 */
object UpdatePrefs {
    private const val PREFS = "app_update_prefs"

    private fun prefs() = BravaTix.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * fromPush tells that the response came in a push message rather than from the check.
     */
    @JvmStatic
    fun saveUpdateResponse(response: AppUpdateCheckResponse, fromPush: Boolean) {
        prefs().edit()
            .putString("update_status", response.updateStatus)
            .putString("message", response.message)
            .putString("latest_app_version", response.latestAppVersion)
            .putString("action_url", response.actionUrl)
            .putString("action_deeplink", response.actionDeepLink)
            .putBoolean("from_push", fromPush)
            .apply()
    }

    @JvmStatic
    fun getStatus(): String? = prefs().getString("update_status", null)

    @JvmStatic
    fun getMessage(): String? = prefs().getString("message", null)

    /**
     * The latest version the update offers.
     */
    @JvmStatic
    fun getUpdateInfo(): String? = prefs().getString("latest_app_version", null)

    @JvmStatic
    fun isUpdateRequired(): Boolean = getStatus() == "required"
}
