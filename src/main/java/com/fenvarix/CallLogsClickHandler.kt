/*
 * Handles a tap on the home screen's call-logs option, with the constructor's mode picking the
 * action. Both modes log the same analytics event. Mode 0 then shows the caller-ID promo dialog
 * for the call-logs feature in the fragment's child fragment manager. Any other mode asks the home
 * screen fragment to check call-log permissions.
 */
package com.fenvarix

import analytics.AnalyticsHelper
import android.os.Bundle
import android.view.View
import com.bravatix.chat.chatfragment.ChatFragmentAction
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenHolder
import app.dialogs.CallFeatureType
import app.dialogs.CallerIdPromoDialog

internal class CallLogsClickHandler(val target: HomeScreenHolder, private val mode: Int)
    : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val homeScreenFragment = target.fragment
                AnalyticsHelper.sendEvent("call_logs", "call_logs_option_click", null, null)

                val fm = homeScreenFragment.childFragmentManager
                val dialog = CallerIdPromoDialog(ChatFragmentAction(target, 2))
                val bundle = Bundle()
                // The arguments are attached before show(), so the fragment already has them when
                // it is added.
                bundle.putSerializable("key_feature_type", CallFeatureType.CALL_LOGS)
                dialog.arguments = bundle
                dialog.show(fm, "caller_id_feature_dialog")
            }
            else -> {
                val homeScreenFragment = target.fragment
                AnalyticsHelper.sendEvent("call_logs", "call_logs_option_click", null, null)

                homeScreenFragment.checkCallLogPermissions()
            }
        }
    }
}
