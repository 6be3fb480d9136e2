/*
 * Helpers for laying out chat message bubbles: sizing an attachment view from the first document's
 * resolution, and setting a bubble's gravity, top margin and sender name line. setDisplayUserName
 * compares a message with its previous message (passed in, or looked up through
 * IChatMessageManager) to choose the spacing and whether to show the name. setUserName shows the
 * sender's display name at once, then hands the same setter and an owner callback to a
 * SenderContactLoader that the user contact data cache loads. Each name write goes through
 * applySenderName, which does nothing if the text view's tag no longer holds this message's author
 * id.
 */
package com.bravatix.chat.helperclasses

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.bravatix.datacache.UserContactDataCache
import app.support2.ObfuscationHelpers
import analytics.AnalyticsHelper
import com.bravatix.R
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.models.IContact
import com.bravatix.models.UserSettings
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ContactUtils

private fun applySenderName(
    /**
     * Main name textview
     */
    userNameTextview: TextView,
    iChatMessage: IChatMessage,
    context: Context,
    chatRoomSettings: ChatRoomSettings?,
    view: View,
    forReceiver: Boolean,
    subUserNameTextView: TextView?,
    actualUserName: String?



) {
    // Skip if the text view has since been bound to another message author
    if (iChatMessage.autherIuid.equals(userNameTextview.tag as String, false)) {
        // Falls back to black when the message has no sender or the sender yields no colour.
        val userColor = iChatMessage.byUser?.getColorForIC(context) ?: "#000000"
        userNameTextview.setTextColor(Color.parseColor(userColor))

        AppUtils.setText(userNameTextview, actualUserName)
        // Tapping the name opens the sender's contact details.
        userNameTextview.setOnClickListener {
            openSenderDetails(
                view, iChatMessage,
                chatRoomSettings
            )
        }
        // In anonymized rooms, show the sender's nickname below the name
        if (chatRoomSettings != null && chatRoomSettings.anonymizeLevel != null && chatRoomSettings.anonymizeLevel!!.toInt() > 0) {
            // The nickname line is shown only for messages that are not for the receiver side; the
            // owner line for the receiver side is set by the callback in setUserName.
            if (iChatMessage.byUser != null && iChatMessage.byUser!!.name != null
                && iChatMessage.byUser!!.name!!.nickname != null && !forReceiver
            ) AppUtils.setText(
                subUserNameTextView, context.getString(
                    R.string.nickname_sub, iChatMessage.byUser!!.name!!
                        .nickname
                )
            )
        }
    }
}

/**
 * According to the image resolution, set the width and height of the rectangular view showing a chat attachment
 */
fun setAspectRatioForChatImageAttchment(
    imageViewAspectRatio: View?,
    iChatMessage: IChatMessage?, mActivity: Activity
) {
    // Stays null when no view is given, so the size is worked out but applied nowhere.
    var lp: ViewGroup.LayoutParams? = null
    try {
        val width: Int
        val height: Int

        // Only the first document is measured; with no documents the view keeps its current size.
        if (!AppUtils.isEmptyList(iChatMessage?.payload?.mDocuments)) {

            val document = iChatMessage?.payload?.mDocuments!![0]

            // resolution is read as width at index 0 and height at index 1; a missing value
            // becomes 0, which selects the 16:9 fallback.
            width = document?.orig?.resolution?.get(0) ?: 0

            height = document?.orig?.resolution?.get(1) ?: 0

            val screenWidth = AppUtils.getScreenWidth(mActivity)

            val leftPadding = mActivity.resources.getDimension(R.dimen.left_padding).toInt()
            val bubbleReceivedRightPadding = mActivity.resources.getDimension(R.dimen.bubble_received_attachment_padding_right).toInt()

            val padding = leftPadding + bubbleReceivedRightPadding

            // The widest the attachment may be: screen width minus the left padding and the
            // received-bubble right padding.
            val allowableWidth = screenWidth - padding
            if (imageViewAspectRatio != null) {
                lp = imageViewAspectRatio.layoutParams
            }
            if (width > 0 && height > 0) {

                //landscape
                if (width > height) {

                    // Calculate the height according to given width, capped for very wide images
                    val imageHeight: Int = if (width.toDouble() / height > 3) {
                        // Very wide images keep a fixed 3:1 shape; with allowableWidth 1000, a
                        // 4000x1000 image gives height 1000 / 3 = 333.
                        allowableWidth / 3
                    } else {
                        // Keeps the image's ratio; with allowableWidth 1000, a 1600x900 image
                        // gives height 900 * 1000 / 1600 = 562 in integer math.
                        height * allowableWidth / width
                    }

                    lp?.width = allowableWidth
                    lp?.height = imageHeight
                } else {
                    // portrait/square
                    lp?.height = allowableWidth
                    // Calculate the width according to given allowed height, capped for very tall images
                    val imageWidth: Int = if (height.toDouble() / width > 3) {

                        // Very tall images are capped at a third of the height; with
                        // allowableWidth 1000, a 500x2000 image gets width 333.
                        allowableWidth / 3
                    } else {
                        // With allowableWidth 1000, a 900x1600 image gets height 1000 and width
                        // 900 * 1000 / 1600 = 562.
                        width * allowableWidth / height
                    }

                    lp?.width = imageWidth
                }
            } else {
                // if width or height is unavailable then set to 16:9 aspect ratio
                lp?.width = allowableWidth
                // With allowableWidth 1000 the fallback height is 1000 * 9 / 16 = 562.
                lp?.height = allowableWidth * 9 / 16
            }
            if (lp != null && imageViewAspectRatio != null) {
                // Assigning the params back makes the view lay out again with the new size.
                imageViewAspectRatio.layoutParams = lp
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // Sizing errors are only logged, and the view keeps whatever params it already had.
        AppLogger.log("Crash! Reason: " + e.message)
    }
}

/**
 * Sets the bubble's gravity, top margin and sender name by comparing this message with its
 * previous one; the view must sit directly inside a LinearLayout.
 */
fun View.setDisplayUserName(
    context: Context,
    iChatMessage: IChatMessage?, chatRoomSettings: ChatRoomSettings?, isLastChat: Boolean,
    forReceiver: Boolean, showUserName: Boolean = false, userNameTextview: TextView? = null,  subUserNameTextView: TextView? = null,
    previousIChatMessage: IChatMessage? = null
) {
    try {

        val parent = this.parent as? View

        if (parent !is LinearLayout) {
            AppLogger.log("adjustMarginForChat: Parent of the view is not a LinearLayout. Returning...")
            return
        }

        if (iChatMessage == null) {
            AppLogger.log("adjustMarginForChat: IChatMessage value provided is null.")
            return
        }

        /**
         * Sender id of this message
         */
        val currentBy = iChatMessage.byUser?.user_iuid

        /**
         * Previous message
         */
        val previousChat = previousIChatMessage ?: run {
            // Without a previous message id or room id no lookup happens, and the message is
            // treated as having no previous chat.
            if (AppUtils.isNotEmptyString(iChatMessage.previousIuid) && AppUtils.isNotEmptyString(chatRoomSettings?.sourceIuid)) {
                IChatMessageManager.getIChatMessageForGivenIuid(
                    iChatMessage.previousIuid!!, chatRoomSettings?.sourceIuid
                )
            }else{
                null
            }
        }
        val previousBy = previousChat?.byUser?.user_iuid
        val currentChatTime =
            iChatMessage.timeCreated?.let { AppUtils.getDateString(this.context, it.toLong()) }
        val previousChatTime =
            previousChat?.timeCreated?.let {
                AppUtils.getDateString(
                    this.context,
                    it.toLong()
                )
            }
        var lp = this.layoutParams as? LinearLayout.LayoutParams
        lp?.gravity = if (forReceiver) Gravity.START else Gravity.END
        // Since && binds tighter than ||, the grouping branch runs when (not the last chat and the
        // previous chat has no date string) or (both dates match and this is not the first unread
        // chat); otherwise the message starts a new group.
        if (!isLastChat && !AppUtils.isNotEmptyString(previousChatTime)
            || currentChatTime == previousChatTime && !iChatMessage.isFirstUnreadChat
        ) {
            // The same sender, or an unknown previous sender, gets no gap and no name, so
            // consecutive messages from one person stack.
            if (AppUtils.isNotEmptyString(previousBy) && currentBy != previousBy) {
                // A change of sender within the same group gets a 12dp gap and the name.
                lp?.topMargin =
                    AppUtils.dpToPx(12, this.context)

                // The name is held back when a previous id exists but its message could not be
                // found.
                if (!AppUtils.isNotEmptyString(iChatMessage.previousIuid)
                    || previousChat != null
                ) {
                    setUserName(
                        showUserName, chatRoomSettings,
                        userNameTextview, iChatMessage, context, this, forReceiver,
                        subUserNameTextView
                    )
                }
            } else {
                lp?.topMargin =
                    AppUtils.dpToPx(0, this.context)
            }

        } else {
            // The first message of a new group gets a 4dp gap and its sender name, subject to the
            // same lookup check.
            lp?.topMargin =
                AppUtils.dpToPx(4, this.context)

            if (!AppUtils.isNotEmptyString(iChatMessage.previousIuid) || previousChat != null
            ) {
                setUserName(
                    showUserName, chatRoomSettings,
                    userNameTextview, iChatMessage, context, this, forReceiver,
                    subUserNameTextView
                )
            }

        }


        if (lp != null) {
            this.layoutParams = lp
        }
    } catch (e: Exception) {
        // Any failure is logged and the view keeps its current layout params.
        AppLogger.log(
            "adjustMarginForChat: Crash! Reason: " + e.message
        )
    }

}


private fun setUserName(
    showUserNames: Boolean, chatRoomSettings: ChatRoomSettings?,
    userNameTextview: TextView?, iChatMessage: IChatMessage, context: Context, view: View,
    forReceiver: Boolean, subUserNameTextView: TextView?
) {
    // Add user name
    var showUserNames = showUserNames
    // Anonymized rooms always show sender names, whatever the caller asked for.
    if (chatRoomSettings != null && chatRoomSettings.anonymizeLevel != null && chatRoomSettings.anonymizeLevel!!.toInt() > 0) showUserNames =
        true
    if (showUserNames && userNameTextview != null) {
        //handle dispaly name
        try {
            // Tags the view with the author id so applySenderName can ignore name updates for a
            // message the view no longer shows.
            userNameTextview.tag = iChatMessage.autherIuid

            val iContact = iChatMessage.byUser
            val settingsContactIuid = chatRoomSettings?.iContact?.user_iuid

            val setSenderName: (String?) -> Unit = { actualUserName ->
                applySenderName(
                    userNameTextview, iChatMessage, context, chatRoomSettings,
                    view, forReceiver, subUserNameTextView, actualUserName
                )
            }

            /**
             * Show the owner of an anonymized contact once the contact is loaded
             */
            val handlerCallback: (IContact?) -> Unit = { contact ->

                val ownContactIuid = UserSettings.getInstance().userIuid
                if (chatRoomSettings != null && chatRoomSettings.anonymizeLevel != null && chatRoomSettings.anonymizeLevel!!.toInt() > 0 && forReceiver &&
                    contact != null && contact.ownerIContact != null
                    && contact.user_iuid != contact.ownerIContact!!.user_iuid
                    && ownContactIuid != contact.ownerIContact!!.user_iuid
                    && forReceiver && contact.ownerIContact!!.nameForDisplay != null
                ) {
                    // Reached only for receiver-side messages in an anonymized room whose loaded
                    // contact has an owner with a display name, that owner being neither the
                    // contact itself nor the current user.
                    val ownerIContact = contact.ownerIContact
                    AppUtils.setText(
                        subUserNameTextView,
                        context.getString(
                            R.string.anonymous_user,
                            ownerIContact!!.nameForDisplay
                        )
                    )
                    // Tapping the owner line opens the owner's details rather than the anonymized
                    // sender's.
                    subUserNameTextView?.setOnClickListener {
                        openAnonymousSenderDetails(
                            view,
                            ownerIContact,
                            chatRoomSettings
                        )
                    }
                }

            }
            // Shows the name already on the message right away, before any fresh contact data
            // arrives.
            setSenderName(ContactUtils.getDisplayName(iContact))
            // The loader gets the name setter, the message's contact and the owner callback.
            val contactLoader = SenderContactLoader(setSenderName, iContact, handlerCallback)
            /**
             * Use the contact data cache loading mechanism to get the fresh contact details
             */
            if (iContact != null) {
                // The contact is looked up by user_iuid, falling back to mci, with the room's
                // contact id passed along; the same loader object fills both listener arguments.
                ObfuscationHelpers.getUserContactDataCache().loadUserContact(
                    (iContact.user_iuid ?: iContact.mci)!!, settingsContactIuid,
                    contactLoader, contactLoader, true)
            }
        } catch (e: Exception) {
            // Showing the sender name is best effort
        }
    }
}

private fun openAnonymousSenderDetails(
    view: View,
    iContact: IContact?,
    chatRoomSettings: ChatRoomSettings?
) {
    // Logs the tap as a separate analytics action from a plain sender-name tap.
    AnalyticsHelper.sendEvent("chatroom", "click_sender_name_anonymous", null, null)
    view.context?.let {
        // Opens details for the owner contact given, with the room contact's user_iuid.
        NextGenContactDetailsView.openNextGenContactDetails(
            it, iContact, null, chatRoomSettings?.iContact?.user_iuid
        )
    }
}

/**
 * Open the details page of the message sender
 */
private fun openSenderDetails(
    view: View, iChatMessage: IChatMessage,
    chatRoomSettings: ChatRoomSettings?
) {
    // The analytics event is sent even if no details screen opens afterwards.
    AnalyticsHelper.sendEvent("chatroom", "click_sender_name", null, null)
    view.context?.let {
        // Messages without a sender open nothing.
        if (iChatMessage.byUser != null) {
            NextGenContactDetailsView.openNextGenContactDetails(
                it,
                iChatMessage.byUser, null, chatRoomSettings?.iContact?.user_iuid,
            )
        }
    }

}
