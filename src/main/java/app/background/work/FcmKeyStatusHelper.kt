/*
 * Handles two FCM tasks. saveFcmKeyStatus records the outcome of FCM key setup in private shared
 * preferences. startFcmRegistration schedules a one-time FcmTokenRegistrationWorker that waits for
 * a network connection.
 */
package app.background.work

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.bravatix.utils.AppLogger
import com.bravatix.workers.FcmTokenRegistrationWorker
import net.BravaTix.BravaTix

object FcmKeyStatusHelper {
    /**
     * Utility function for storing fcm key status and error reason.
     * Stores "ok" when status is "ok", otherwise stores "error" together with the reason.
     */
    @JvmStatic
    fun saveFcmKeyStatus(context: Context?, status: String?, reason: String?) {
        try {
            // With no context the preferences cannot be opened, so nothing is written.
            if (context == null) {
                AppLogger.error("FCMLogs: getFcmKeyState: context is null. Returning...")
                return
            }
            val prefs =
                context.getSharedPreferences("intouchid_shared_preferences", Context.MODE_PRIVATE)
            val editor = prefs.edit()

            // Only an exact "ok" counts as success. Null or any other status is stored as "error"
            // with the given reason, which may itself be null.
            if (status == "ok") {
                editor.putString("fcm_key_status", "ok")
                editor.commit()
                // On success a null value removes any stored reason, so an earlier error reason is
                // not left behind.
                editor.putString("fcm_key_reason", null)
                editor.commit()
            } else {
                editor.putString("fcm_key_status", "error")
                editor.commit()

                editor.putString("fcm_key_reason", reason)
                editor.commit()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            AppLogger.error("getFcmStatus: Crash! Reason: " + ex.message)
        }
    }

    /**
     * Enqueues [FcmTokenRegistrationWorker] to run once the network is connected.
     */
    @JvmStatic
    fun startFcmRegistration(caller: String?) {
        AppLogger.info("FCMLogs:: startMe Called")
        val wm = WorkManager.getInstance(BravaTix.getAppContext())
        val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        // This is a plain enqueue rather than unique work, so each call adds another registration
        // request. The caller string, which may be null, reaches the worker under "extras_caller".
        val req = OneTimeWorkRequest.Builder(FcmTokenRegistrationWorker::class.java)
            .setConstraints(constraints)
            .setInputData(Data.Builder().putString("extras_caller", caller).build())
            .build()

        wm.enqueue(req)
    }
}
