package sendinvites

import android.view.View
import com.bravatix.activities.sendinvitesactivity.SendInvitesActivity

/**
 * Clicks of the invite screen: kind 0 (the toolbar) leaves it, opening the contact's details when
 * asked to; kind 1 (the invite button) sends the invitations once the SMS permissions are held.
 */
class SendInvitesActivity_Listener(private val activity: SendInvitesActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> SendInvitesActivity.finishWithDetails(activity)
            else -> activity.checkContactsPermission()
        }
    }
}
