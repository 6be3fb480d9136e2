package com.bravatix.fragments.homescreenv2.fragments

import android.content.Intent
import android.net.Uri
import android.view.View
import analytics.AnalyticsHelper
import com.bravatix.utils.AppLogger

/**
 * Click on the call button of a call log row: opens the dialer with the number that the row put
 * in the button's tag. A view without a number does nothing.
 */
class CallPlankClickHandler(private val fragment: HomeScreenFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val number = v.tag as? String ?: return
        AnalyticsHelper.sendEvent("call_logs", "call_plank_click", null, null)
        try {
            fragment.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number))))
        } catch (e: Exception) {
            AppLogger.logError("CallPlankClickHandler: " + e.message)
        }
    }
}
