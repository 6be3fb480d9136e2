package com.bravatix.home.pendingnotifications

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.activitylog.ActivityLogFragment
import app.activitylog.NotificationClickListener
import com.bravatix.R
import com.bravatix.activities.BaseActivity
import com.bravatix.activities.sendinvitesactivity.InviteFriendsActivity

/**
 * Pending notifications (connection and share requests) opened from the home screen: the
 * activity log list in a container, with buttons to invite friends and to close.
 */
class NotificationActivity : BaseActivity() {

    lateinit var fragmentContainer: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_notifications)
        fragmentContainer = findViewById(R.id.notifications_fragment_container)
        findViewById<View>(R.id.notifications_invite_button).setOnClickListener(NotificationClickListener(this, 0))
        findViewById<View>(R.id.notifications_close_button).setOnClickListener(NotificationClickListener(this, 1))
        // A recreated activity keeps the fragment the system restored.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(fragmentContainer.id, ActivityLogFragment())
                .commit()
        }
    }

    companion object {
        @JvmStatic
        fun getHostActivity(activity: NotificationActivity): Activity = activity

        @JvmStatic
        fun contextOf(activity: NotificationActivity): Context = activity

        @JvmStatic
        fun sendInvite(activity: NotificationActivity) {
            activity.startActivity(Intent(activity, InviteFriendsActivity::class.java))
        }
    }
}
