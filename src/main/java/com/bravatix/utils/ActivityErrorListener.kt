/*
 * Forwards each error report to the activity's UI thread as an ErrorDialogRunnable; when the
 * activity is null, nothing happens.
 */
package com.bravatix.utils

import android.app.Activity
import com.bravatix.chat.interfaces.StandardErrorListener

class ActivityErrorListener(
    private val activity: Activity?
) : StandardErrorListener {

    override fun onError(
        errorMsg: String,
        showDialog: Boolean,
        finishActivity: Boolean, reportSource: String
    ) {
        activity?.runOnUiThread(
            ErrorDialogRunnable(activity, errorMsg,
            reportSource, showDialog, finishActivity)
        )
    }

}
