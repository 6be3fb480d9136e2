/*
 * Closes a reply preview: it removes the plank view from the fragment's reply container, resets
 * the input hint, then calls ContactUtils.replyToMessage with the card event's iuid, null and
 * false.
 */
package com.bravatix.chat.chatfragment

import android.view.View
import com.fenvarix.ReplyCloseListener
import com.bravatix.utils.ContactUtils
import app.chat.observers.MqttEventPayload

class CardDataReplyCloseListener internal constructor(
    private val fragment: ChatFragment,
    private val cardDataEvent: MqttEventPayload
) : ReplyCloseListener {

    override fun onReplyCloseClickListener(replyPlankView: View) {
        fragment.mReplyContainer?.removeView(replyPlankView)
        fragment.setInputTextHint(false)
        ContactUtils.replyToMessage(cardDataEvent.iuid, null, false)
    }
}
