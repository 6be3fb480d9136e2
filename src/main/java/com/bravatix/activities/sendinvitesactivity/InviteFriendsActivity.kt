/*
 * Shows the invite card layout and sends clicks on its invite button and close icon to
 * InviteFriendsClickListener, which tells them apart by index 0 and 1.
 */
package com.bravatix.activities.sendinvitesactivity

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.bravatix.R
import com.bravatix.activities.BaseActivity

class InviteFriendsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.invite_activity_card)
        val invite = findViewById<Button>(R.id.invite_friends_invite_button)
        val close = findViewById<ImageView>(R.id.invite_friends_close_button)
        invite.setOnClickListener(InviteFriendsClickListener(
            this, 0
        ))
        close.setOnClickListener(InviteFriendsClickListener(
            this, 1
        ))
    }
}
