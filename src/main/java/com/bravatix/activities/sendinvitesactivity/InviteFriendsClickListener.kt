package com.bravatix.activities.sendinvitesactivity

import android.view.View
import com.bravatix.R
import com.bravatix.utils.AppUtils

/**
 * Buttons of InviteFriendsActivity: kind 0 shares the app's download link through the share
 * sheet, kind 1 closes the screen.
 */
class InviteFriendsClickListener(private val activity: InviteFriendsActivity, private val kind: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            0 -> AppUtils.shareText(
                activity,
                activity.getString(R.string.invite_ui_dailog_html_msg, "https://app.example/download")
            )
            else -> activity.finish()
        }
    }
}
