package com.bravatix.fragments

import android.os.AsyncTask
import com.bravatix.R
import com.bravatix.utils.AppUtils
import app.debug.listeners.UiUpdateRunnable

/**
 * Call log steps run for [IntouchPreferenceFragment], selected by [act]:
 * 0 = count the call logs, 1 = delete all call logs, 2 = recount and confirm the deletion,
 * anything else = refresh the connection options.
 */
class PreferenceFragmentTask(private val fragment: IntouchPreferenceFragment, private val act: Int)
    : Runnable {
    override fun run() {
        when(act) {
            0 -> {
                val mCallLogDao = fragment.apiClient!!
                // This runs off the main thread through AsyncTask. Only the result is handed to
                // the UI thread.
                val count = mCallLogDao.countCallLogs()

                // If mActivity is null, the count is silently dropped.
                fragment.hostActivity?.runOnUiThread(
                    UiUpdateRunnable(fragment, count, 14)
                )
            }
            1 -> {
                val mCallLogDao = fragment.apiClient!!
                // The delete runs on the calling thread. Step 2 is then posted to the UI thread.
                mCallLogDao.deleteAllChats()
                fragment.hostActivity?.runOnUiThread(PreferenceFragmentTask(fragment, 2))
            }
            2 -> {
                // Skipped once the fragment is detached, because getString needs an attached
                // fragment.
                if(fragment.isAdded){
                    // The recount runs in the background so the shown count reflects the deletion.
                    AsyncTask.execute(PreferenceFragmentTask(fragment, 0))
                    AppUtils.showToast(fragment.getString(R.string.toast_call_log_successfully_deleted))
                }
            }
            else -> {
                fragment.updateConnectionOptions(null)
            }
        }
    }
}
