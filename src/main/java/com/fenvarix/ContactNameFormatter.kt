/*
 * Writes contact names into a ChatSummaryViewHolder's views, as a one-argument function the holder
 * calls directly and also passes into a contact load. Mode 0 takes a name string and colours the
 * title and avatar background from the sender's contact colour. It then sets the title, and fills
 * the hidden view with the sender's nickname when the room's anonymize level is above zero. Any
 * other mode takes a loaded contact and, under the same level check, may show its owner's display
 * name instead. All data is read from the holder's fields at call time, not copied when the
 * formatter is built.
 */
package com.fenvarix

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.models.IContact
import com.bravatix.models.Name
import com.bravatix.models.UserSettings
import com.bravatix.utils.AppUtils

import net.BravaTix.BravaTix

/**
 * Mode 0 shows the sender's name on the summary card, mode 1 the owner of the loaded contact.
 */
class ContactNameFormatter(val holder: ChatSummaryViewHolder, val mode: Int) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                // The cast throws if mode 0 is given anything other than a non-null String.
                val senderName = arg as String
                val titleView: TextView? = holder.titleView
                val context: Context? = holder.context
                if (titleView != null) {
                    // The default name colour is used when there is no message, no sender, or no
                    // colour from getColorForIC. Color.parseColor throws on a string it cannot
                    // parse.
                    val color = holder.chatMessage?.byUser?.getColorForIC(context)
                        ?: IContact.getDefaultColorForName(context)
                    titleView.setTextColor(Color.parseColor(color))
                }
                val imgView = holder.avatarView
                if (imgView != null) {
                    // The drawable is fetched again on every call, and the app context stands in
                    // when the holder has no context.
                    val drawable: Drawable = ContextCompat.getDrawable(context ?: BravaTix.appContext, R.drawable.ic_view_summary_card_bg_new)!!
                    val color = holder.chatMessage?.byUser?.getColorForIC(context)
                        ?: IContact.getDefaultColorForName(context)
                    AppUtils.tintDrawable(drawable, Color.parseColor(color))
                    imgView.setBackground(drawable)
                }
                AppUtils.setTextOrHide(holder.titleView, senderName)
                val roomSettings: ChatRoomSettings? = holder.roomSettings
                if (roomSettings != null) {
                    val anonymizeLevel = roomSettings.anonymizeLevel
                    // A null or zero level means no anonymizing, so the hidden view is not filled
                    // from this branch.
                    if (anonymizeLevel != null && anonymizeLevel.toInt() > 0) {
                        val message = holder.chatMessage
                        if (message != null) {
                            val byUser = message.byUser
                            if (byUser != null) {
                                val name: Name? = byUser.getName()
                                if (name != null) {
                                    val nickname = name.getNickname()
                                    if (nickname != null) {
                                        AppUtils.setTextOrHide(holder.hiddenView, context?.getString(R.string.you, nickname))
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                // A null contact is accepted but leaves the hidden view untouched.
                val contact = arg as IContact?
                val roomSettings: ChatRoomSettings? = holder.roomSettings
                if (roomSettings != null) {
                    val anonymizeLevel = roomSettings.anonymizeLevel
                    if (anonymizeLevel != null) {
                        val level = anonymizeLevel.toInt()
                        val userIuid = UserSettings.getInstance().getUserIuid()
                        if (level > 0 && contact != null) {
                            val ownerIContact = contact.getOwnerIContact()
                            // The owner is shown only when the owner is a different user from the
                            // contact and neither of them is the current user. For example,
                            // contact A owned by B, viewed by C, shows B's name, while the same
                            // contact viewed by B shows nothing.
                            if (ownerIContact != null && contact.getUser_iuid() != ownerIContact.getUser_iuid() && userIuid != ownerIContact.getUser_iuid() && userIuid != contact.getUser_iuid()) {
                                ownerIContact.getNameForDisplay()?.let {
                                    AppUtils.setTextOrHide(holder.hiddenView, holder.context?.getString(R.string.placeholder_other_user_definite, it))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
