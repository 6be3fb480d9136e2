package app.callerid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.dispatch5.TypedCallbackDispatcher
import app.video.ClickDispatcher
import com.bravatix.utils.AppUtils
import com.bravatix.views.BaseBravaTixAvatarImageView
import net.BravaTix.R

/**
 * The caller-id overlay card that IntermediaryService shows during a call: who calls (name,
 * title, context, common contacts, photo) or why the lookup failed.
 */
class CallerIdViewHolder(val context: Context) {
    val callerIdView: View = LayoutInflater.from(context).inflate(R.layout.caller_id_overlay, null)
    val nameView: TextView = callerIdView.findViewById(R.id.caller_id_name)
    val titleView: TextView = callerIdView.findViewById(R.id.caller_id_title)
    val subtitleView: TextView = callerIdView.findViewById(R.id.caller_id_subtitle)
    val contextView: TextView = callerIdView.findViewById(R.id.caller_id_context)
    val messageView: TextView = callerIdView.findViewById(R.id.caller_id_message)
    val commonContactsView: TextView = callerIdView.findViewById(R.id.caller_id_common_contacts)
    val progress3: View = callerIdView.findViewById(R.id.caller_id_progress)
    val iconView: ImageView = callerIdView.findViewById(R.id.caller_id_icon)
    val badgeView: ImageView = callerIdView.findViewById(R.id.caller_id_badge)
    val avatarView: BaseBravaTixAvatarImageView = callerIdView.findViewById(R.id.caller_id_avatar)
    var state: CallerIdState? = null
    var boundItem: TypedCallbackDispatcher? = null

    var avatar: AvatarItem? = null
        set(value) {
            field = value
            avatarView.setIContact(value?.contact)
        }

    var commonContacts: CommonContacts? = null
        set(value) {
            field = value
            when (value) {
                is CommonContactsFound -> {
                    commonContactsView.text = value.text
                    commonContactsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
                is CommonContactsPlaceholder -> {
                    commonContactsView.text = ""
                    commonContactsView.setCompoundDrawablesWithIntrinsicBounds(value.iconRes, 0, 0, 0)
                }
                null -> {
                    commonContactsView.text = ""
                    commonContactsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
        }

    init {
        callerIdView.findViewById<View>(R.id.caller_id_close).setOnClickListener(ClickDispatcher(this, 24))
    }

    /** Shows the number while the caller is looked up; the direction of the call is the subtitle. */
    fun showNumber(isIncoming: Boolean, number: String?) {
        AppUtils.setText(titleView, number)
        subtitleView.setText(if (isIncoming) R.string.caller_id_incoming else R.string.caller_id_outgoing)
        progress3.visibility = View.VISIBLE
    }

    /** Marks the number as likely spam. */
    fun showSpamWarning(number: String?) {
        AppUtils.setText(titleView, number)
        messageView.setText(R.string.caller_id_spam_warning)
        messageView.visibility = View.VISIBLE
    }

    /** Clears what an earlier lookup showed. */
    fun reset() {
        progress3.visibility = View.GONE
        nameView.text = ""
        titleView.text = ""
        subtitleView.text = ""
        contextView.text = ""
        messageView.text = ""
        commonContacts = null
        avatar = null
    }

    fun setIcon(resId: Int) {
        iconView.setImageResource(resId)
    }

    fun setBadge(resId: Int) {
        badgeView.setImageResource(resId)
    }
}
