/*
 * Binds one chat-summary row. fillData sorts its arguments by type, wires the click target, fills
 * the summary text and then resolves the sender's name. The name is written at once through a
 * ContactNameFormatter in mode 0. The contact load then gets a MultiHolder built from both
 * formatters. The formatters read this holder's public fields when they run, so those fields must
 * already hold the current message and settings.
 */
package com.fenvarix

import android.content.Context
import android.view.View
import android.widget.TextView

import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ContactUtils

import app.support2.ObfuscationHelpers

class ChatSummaryViewHolder(val context: Context?) : BaseViewHolder(
    context,
    63,
    R.layout.list_item_chat_summary,
    -1,
    -1,
    false,
    null,
    null
) {

    var titleView: TextView? = null
    var hiddenView: TextView? = null
    var summaryView: TextView? = null
    var clickTarget: View? = null
    var avatarView: View? = null
    var badgeView: View? = null
    var chatMessage: IChatMessage? = null
    var roomSettings: ChatRoomSettings? = null
    var clickListener: ReplyCloseListener? = null

    // BaseViewHolder's constructor binds the views before this class's property initializers run,
    // and those reset the view fields to null: bind them again once the initializers are done.
    init {
        bindViews()
    }

    override fun bindViews() {
        clickTarget = mView?.findViewById(R.id.clickableView)
        titleView = mView?.findViewById(R.id.chat_message_name)
        hiddenView = mView?.findViewById<TextView>(R.id.chat_message_hidden)
        summaryView = mView?.findViewById(R.id.chat_message_text)
        avatarView = mView?.findViewById(R.id.avatar_view)
        badgeView = mView?.findViewById(R.id.begin_view)
    }

    /**
     * A later argument of the same type overwrites an earlier one, and arguments of other types
     * are ignored. Nothing clears the three fields first, so any type not passed keeps its value
     * from a previous bind.
     */
    override fun fillData(vararg args: Any) {
        for (item in args) {
            if (item is IChatMessage) {
                chatMessage = item
            } else if (item is ChatRoomSettings) {
                roomSettings = item
            } else if (item is ReplyCloseListener) {
                clickListener = item
            }
        }

        // The listener is attached only when one is set. Otherwise the click target keeps whatever
        // listener it already had.
        clickListener?.also {
            clickTarget?.setOnClickListener(
                ClickDispatcher(
                    2,
                    it,
                    this
                )
            )
        }

        AppUtils.setTextOrHide(summaryView, chatMessage?.summaryText)

        val byUser = chatMessage?.byUser
        if (byUser != null) {
            // This is null when no room settings or contact are set, and it is passed on to
            // loadUserContact unchanged.
            val userIuid = roomSettings?.iContact?.getUser_iuid()

            val nameHandler = ContactNameFormatter(this, 0)
            val hiddenHandler = ContactNameFormatter(this, 1)
            // Show the known name right away, then refresh it once the contact is loaded
            nameHandler.invoke(ContactUtils.getDisplayName(byUser))
            val callback = MultiHolder(nameHandler, byUser, hiddenHandler, 13)
            val userDataCache = ObfuscationHelpers.getUserContactDataCache()
            // The user iuid is preferred, with getMci as the fallback. The !! throws if both are
            // null.
            val contactIuid = if (byUser.getUser_iuid() != null) byUser.getUser_iuid() else byUser.getMci()
            userDataCache.loadUserContact(contactIuid!!, userIuid, callback, callback, true)
        } else {
            // With no sender only the title is cleared; the avatar background and the hidden view
            // are left as they were.
            titleView?.text = null
        }
    }

    override fun resetViews() {
        hiddenView?.visibility = View.GONE
    }
}
