/*
 * Renders a system message row in a group chat. bindViews looks up the two text views inside the
 * system message container, so it must run before fillData, whose setUi writes into them. For each
 * bound system message, setUi writes the tag-resolved text, hides the sender and receiver rows,
 * attaches a deeplink click and picks a background by message type. It may also show a hint under
 * a pending connection request. resetViews clears both texts and hides the hint, so a recycled
 * holder does not carry over an earlier message.
 */
package com.bravatix.chat.views

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenvarix.CardClickListener
import com.fenvarix.ChatDocumentViewHolder
import com.bravatix.R
import com.bravatix.chat.helperclasses.UserTaggingHandler
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.utils.AppUtils

class IViewHolderGroupChatSystemMsgPlank(onViewClickListener: CardClickListener?, activity: Activity, parent: ViewGroup) :
    ChatDocumentViewHolder(onViewClickListener, activity, parent) {

    /**
     * Both stay null if mSystemMessageView was null in bindViews; later writes then go through
     * safe calls and do nothing.
     */
    private var mSystemMessageTextView: TextView? = null
    private var mSystemMessageInfoTextView: TextView? = null

    override fun bindViews() {
        super.bindViews()
        mSystemMessageTextView = mSystemMessageView?.findViewById(R.id.system_message_info)
        mSystemMessageInfoTextView = mSystemMessageView?.findViewById(R.id.system_message_additional_info)
    }

    override fun fillData(vararg data: Any?) {
        super.fillData(*data)
        // Runs after the base fillData, reading whatever message and room settings are present at
        // that point.
        setUi()
    }

    private fun setUi() {
        try {
            // If mIChatMessage is null, the !! throws and the outer catch ends setUi with the
            // views untouched; non-system messages are also left as they are.
            if (mIChatMessage?.isSystemMessage()!!) {
                mIChatMessage?.getMessageText()?.let { messageText ->
                    UserTaggingHandler.getTextReplacedWithIidOrName(messageText, object :
                        UserTaggingHandler.OnUserTagHandlingListener {
                        // All three callbacks write the same way, so the row shows whatever text
                        // UserTaggingHandler hands back, replaced or not.
                        override fun onNoRegexFound(text: String) {
                            AppUtils.setText(mSystemMessageTextView, text)
                        }

                        override fun onRegexReplacedWithUsername(text: String) {
                            AppUtils.setText(mSystemMessageTextView, text)
                        }

                        override fun onRegexReplacedWithContactName(text: String) {
                            AppUtils.setText(mSystemMessageTextView, text)
                        }
                    })
                }
                // Only the system container stays visible for this row.
                mSystemMessageView?.visibility = View.VISIBLE
                mReceiverView?.visibility = View.GONE
                mSenderView?.visibility = View.GONE

                // Handle system message deeplink click
                try {
                    val deeplink = mIChatMessage?.deeplink
                    // A listener is attached only when the message carries a non-empty deeplink.
                    if (!AppUtils.isEmpty(deeplink)) {
                        mSystemMessageView?.setOnClickListener {
                            try {
                                // Explicit intent to DeepLinkDispatcher, with the deeplink as its
                                // data URI; a bad URI or launch failure is printed and the click
                                // does nothing.
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink), mActivity, DeepLinkDispatcher::class.java)
                                mActivity?.startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                setSystemMsgAdditionalInfoTextConditionally()

                // The first matching type wins: info or requested-connection gets the local
                // neutral drawable, then success, then primary; any other type keeps its current
                // background.
                if (mIChatMessage?.isInfoTypeSystemMessage()!! ||
                    mIChatMessage?.isRequestedConnectionTypeSystemMessage()!!
                ) {
                    mSystemMessageTextView?.background = mActivity?.let { ContextCompat.getDrawable(it, R.drawable.group_room_local_system_msg_neutral) }
                } else if (mIChatMessage?.isSuccessTypeSystemMessage()!!) {
                    mSystemMessageTextView?.background = mActivity?.let { ContextCompat.getDrawable(it, R.drawable.group_room_system_msg_neutral_success) }
                } else if (mIChatMessage?.isPrimaryTypeSystemMessage()!!) {
                    mSystemMessageTextView?.background = mActivity?.let { ContextCompat.getDrawable(it, R.drawable.group_room_system_msg_primary) }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun resetViews() {
        super.resetViews()
        mSystemMessageTextView?.text = null
        mSystemMessageInfoTextView?.text = null
        mSystemMessageInfoTextView?.visibility = View.GONE
    }

    // Shows extra info on a pending one-to-one connection request while fewer than 5 messages were sent by self
    private fun setSystemMsgAdditionalInfoTextConditionally() {
        try {
            // Hidden before the checks, so a message that fails any condition, or throws, keeps
            // the hint hidden.
            mSystemMessageInfoTextView?.visibility = View.GONE
            // Needs a requested-connection message in a one-to-one room whose contact is not
            // connected; a null value here throws and is caught below.
            if (mIChatMessage?.isRequestedConnectionTypeSystemMessage()!! &&
                mChatRoomSettings?.isOneToOneChatRoom()!! &&
                !mChatRoomSettings?.iContact?.isConnected!!
            ) {
                val msgCount = mChatRoomSettings?.sourceIuid?.let {
                    IChatMessageManager.getCountOfMessagesSentBySelf(it)
                }
                // The limit is strict: a count of 4 passes and 5 does not. A null sourceIuid gives
                // a null count and no hint.
                if (msgCount != null && msgCount < 5) {
                    val contact = mChatRoomSettings?.iContact
                    // The name falls back from given name to display name, and then to the literal
                    // "User".
                    var scopedContact = contact?.name?.givenName
                    if (AppUtils.isEmpty(scopedContact)) {
                        scopedContact = contact?.name?.nameForDisplay
                    }
                    if (AppUtils.isEmpty(scopedContact)) {
                        scopedContact = "User"
                    }

                    // The same limit of 5 is formatted into the text, so the wording matches the
                    // threshold above.
                    val messageLimitText = mActivity?.getString(R.string.msg_request_has_been_sent_to_username_max_trim_length, 5)
                    val actionText = mActivity?.getString(R.string._msg)

                    // Only the template differs by sender: both branches insert the contact name
                    // and limit text, color the action text with actiontext_color, then highlight
                    // all three substrings.
                    if (mIChatMessage?.isSentBySelf(mChatRoomSettings)!!) {
                        val formattedString =
                            mActivity?.getString(R.string.msg_request_has_been_sent_to_selfview, scopedContact, messageLimitText)
                        val spannable = AppUtils.getColoredSpannableString(mActivity, formattedString, actionText, R.color.actiontext_color)
                        AppUtils.setSpannableText(
                            mSystemMessageInfoTextView,
                            AppUtils.highlightSubstrings(spannable, arrayOf(scopedContact, messageLimitText, actionText)),
                            null
                        )
                    } else {
                        val formattedString =
                            mActivity?.getString(R.string.msg_request_has_been_sent_to_otherview, scopedContact, messageLimitText)
                        val spannable = AppUtils.getColoredSpannableString(mActivity, formattedString, actionText, R.color.actiontext_color)
                        AppUtils.setSpannableText(
                            mSystemMessageInfoTextView,
                            AppUtils.highlightSubstrings(spannable, arrayOf(scopedContact, messageLimitText, actionText)),
                            null
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
