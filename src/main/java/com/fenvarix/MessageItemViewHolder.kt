package com.fenvarix

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.prisavo.views.MediaDocumentView
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.chat.helperclasses.setAspectRatioForChatImageAttchment
import com.bravatix.chat.helperclasses.setDisplayUserName
import com.bravatix.chat.interfaces.AttachmentOperationsCallbacks
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.views.ImageAttachmentView
import com.bravatix.utils.AppUtils
import app.attachment.DocumentMenuItem

/**
 * Holder for a chat message with two layouts in one view: the self-sent set (imageAttachment,
 * nameContainer) and the received set (the "_reply" ids, replyContainer). bindAttachment shows one
 * set and hides the other.
 */
class MessageItemViewHolder(context: Context?, viewType: Int, layoutId: Int, itemWidth: Int, itemHeight: Int, expandOnClick: Boolean, cardClickListener: CardClickListener?, view: ViewGroup?) :
    BaseViewHolder(
        context,
        viewType,
        layoutId,
        itemWidth,
        itemHeight,
        expandOnClick,
        cardClickListener,
        view
    ) {

    @JvmField
    var chatMessage: IChatMessage? = null
    @JvmField
    var roomSettings: ChatRoomSettings? = null
    var imageAttachment: ImageAttachmentView? = null
    var mediaDocument: MediaDocumentView? = null
    var nameView: TextView? = null
    var timeView: TextView? = null
    var nameContainer: View? = null
    var replyContainer: View? = null
    var nameSecondaryView: TextView? = null
    var timeSecondaryView: TextView? = null
    var imageAttachmentAlt: ImageAttachmentView? = null
    var mediaDocumentAlt: MediaDocumentView? = null
    var unreadContainer: View? = null
    var unreadCountView: TextView? = null
    var timeContainer: View? = null
    var timeLabel: TextView? = null
    @JvmField
    var activity: Activity? = null
    var attachmentCallbacks: AttachmentOperationsCallbacks? = null
    @JvmField
    var contextMenuListener: OnContextMenuItemSelected? = null
    @JvmField
    var chatType: Int? = null

    // BaseViewHolder's constructor binds the views before this class's property initializers run,
    // and those reset the view fields to null: bind them again once the initializers are done.
    init {
        bindViews()
    }

    override fun bindViews() {
        imageAttachment = mView?.findViewById(R.id.imageAttachment)
        // mediaDocument is looked up inside imageAttachment, so it stays null whenever
        // imageAttachment is missing from the layout.
        mediaDocument =
            imageAttachment?.findViewById(R.id.media_view)
        nameContainer = mView?.findViewById(R.id.name_wrapper)
        nameView = mView?.findViewById(R.id.name_view)
        timeView = mView?.findViewById(R.id.time_view)
        replyContainer = mView?.findViewById(R.id.reply_wrapper)
        nameSecondaryView = mView?.findViewById(R.id.name_view_reply)
        timeSecondaryView = mView?.findViewById(R.id.time_view_reply)
        imageAttachmentAlt = mView?.findViewById(R.id.imageAttachment_reply)
        mediaDocumentAlt = imageAttachmentAlt?.findViewById(
            R.id.media_view
        )
        timeContainer = mView?.findViewById(R.id.time_wrapper)
        timeLabel = mView?.findViewById(R.id.time_view_only)
        unreadContainer = mView?.findViewById(R.id.unread_wrapper)
        unreadCountView = mView?.findViewById(R.id.unread_view)
    }

    /**
     * Arguments are matched by type, in any order, and a later one of the same type wins. Any Int
     * becomes chatType. Fields are never cleared here, so a value from an earlier bind stays when
     * its argument is left out. An exception prints and skips the steps after it.
     */
    override fun fillData(vararg o: Any) {
        try {
            for (item in o) {
                if (item is IChatMessage) {
                    chatMessage = item
                } else if (item is ChatRoomSettings) {
                    roomSettings = item
                } else if (item is Int) {
                    chatType = item
                } else if (item is AttachmentOperationsCallbacks) {
                    attachmentCallbacks = item
                } else if (item is OnContextMenuItemSelected) {
                    contextMenuListener = item
                }
            }
            chatMessage?.also {
                updateUnreadIndicators(it)
            }
            updateTimeLabel()
            bindAttachment()
            // A new listener replaces the old one on every bind.
            mView?.setOnLongClickListener(
                LongClickDispatcher(
                    this,
                    3
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun resetViews() {
        nameContainer?.visibility = View.GONE
        nameView?.visibility = View.GONE
        timeView?.visibility = View.GONE

        nameSecondaryView?.visibility = View.GONE
        timeSecondaryView?.visibility = View.GONE
        replyContainer?.visibility = View.GONE

        timeContainer?.visibility = View.GONE
        timeLabel?.text = null
        unreadContainer?.visibility = View.GONE
        unreadCountView?.text = null

        // This only redraws. The attachment content is replaced in bindAttachment.
        imageAttachment?.invalidate()
        imageAttachmentAlt?.invalidate()
    }

    /**
     * activity must be set before this runs. Otherwise the !! throws when a label is needed and
     * the catch skips the rest. When both conditions hold, the 'Earlier messages' text overwrites
     * the unread-comments text.
     */
    fun updateUnreadIndicators(chatMessage: IChatMessage) {
        try {
            val unreadCommentsCount = chatMessage.unreadCommentsCountAfterThisOne
            val act = activity
            if (unreadCommentsCount != null && unreadCommentsCount > 0)
                AppUtils.setTextAndShowContainer(unreadCountView, act!!.getString(R.string.unread_comments), unreadContainer)

            // Set 'Earlier messages' label
            if (chatMessage.isDataMissingAboveThis && chatMessage.isUploaded)
                AppUtils.setTextAndShowContainer(unreadCountView, act!!.getString(R.string.earlier_messages), unreadContainer)

            // The unread divider is shown only on the first unread message
            if (chatMessage.isFirstUnreadChat) {
                unreadContainer?.visibility = View.VISIBLE
            } else {
                unreadContainer?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * For chatType 0, or chatType 1 in a notice-comments room, the time is shown on every message.
     * Otherwise it appears only when its formatted text differs from the previous message's.
     */
    fun updateTimeLabel() {
        chatMessage ?: return
        try {
            val act = activity
            val time = chatMessage?.timeCreated?.toLong()?.let {
                AppUtils.formatTimestamp(act, it)
            }
            if (!AppUtils.isEmpty(time)) {
                // For these chat types the time is shown on every message
                if (chatType == 0 ||
                    (chatType == 1 && roomSettings?.isNoticeCommentsChatRoom()!!)
                ) {
                    // This is also evaluated for chatType 0, so roomSettings must be set. A null
                    // room throws, and the catch leaves the time hidden.
                    if (roomSettings?.isNoticeCommentsChatRoom()!!) {
                        (timeContainer?.layoutParams as LinearLayout.LayoutParams).topMargin =
                            AppUtils.dpToPx(8, act)
                    }

                    AppUtils.setTextAndShowContainer(timeLabel, time, timeContainer)
                    return
                }
                // Otherwise only when it differs from the previous message's time
                var prevItemTime: String? = null
                val prevIuid = chatMessage?.previousIuid
                // With no previous iuid, no time label is shown for this message.
                if (!AppUtils.isEmpty(prevIuid)) {
                    val prevMessage =
                        IChatMessageManager.getIChatMessageForGivenIuid(prevIuid!!, roomSettings?.sourceIuid)
                    prevItemTime = prevMessage?.timeCreated
                        ?.toLong()?.let {
                            AppUtils.formatTimestamp(act, it)
                        }
                    // Strings are compared after formatting. Messages whose timestamps format to
                    // the same text show only the first label.
                    if (time != prevItemTime)
                        AppUtils.setTextAndShowContainer(timeLabel, time, timeContainer)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * activity and roomSettings are required. A null in either throws through !!, and the catch
     * leaves both containers as resetViews left them.
     */
    fun bindAttachment() {
        chatMessage ?: return
        try {
            val sentBySelf = chatMessage?.isSentBySelf(roomSettings)!!
            val act = activity!!
            if (sentBySelf) {
                setAspectRatioForChatImageAttchment(mediaDocument, chatMessage, act)
                // Both branches pass identical arguments.
                if (roomSettings?.isNoticeCommentsChatRoom()!! &&
                    chatType == 1
                ) {
                    nameContainer?.let {
                        it.setDisplayUserName(
                            act,
                            chatMessage,
                            roomSettings,
                            isLastChat = false,
                            forReceiver = false,
                            showUserName = false,
                            userNameTextview = this.nameView,
                            subUserNameTextView =  this.timeView
                        )
                    }
                } else
                    nameContainer?.let {
                        it.setDisplayUserName(
                            act,
                            chatMessage,
                            roomSettings,
                            isLastChat = false,
                            forReceiver = false,
                            showUserName = false,
                            userNameTextview = this.nameView,
                            subUserNameTextView = this.timeView
                        )
                    }
                mediaDocument?.setOnReplySelectedListener(
                    ReplyActionListener(this, 0)
                )
                mediaDocument?.setContextMenuItemSelectedListener(contextMenuListener)
                val label = act.getString(R.string.delete)
                // Delete handler code 2 belongs to the document menu. Codes 0 and 1 go to the sent
                // and received image views.
                val item: DocumentMenuItem? = DocumentMenuItem(
                    R.id.document_delete,
                    label,
                    ChatDeleteHandler(this, 2)
                )
                mediaDocument?.addListener(item!!)
                imageAttachment?.setIChatMessage(
                    roomSettings,
                    chatMessage,
                    true,
                    attachmentCallbacks,
                    ChatDeleteHandler(this, 0)
                )
                // These are set after setDisplayUserName, so these values decide which layout
                // shows.
                nameContainer?.visibility = View.VISIBLE
                replyContainer?.visibility = View.GONE
            } else {
                setAspectRatioForChatImageAttchment(mediaDocumentAlt, chatMessage, act)
                // One-to-one rooms leave showUserName and the name/time views at the callee's
                // defaults.
                if (roomSettings?.isOneToOneChatRoom()!!) {
                    replyContainer?.let {
                        it.setDisplayUserName(
                            act,
                            chatMessage,
                            roomSettings,
                            isLastChat = false,
                            forReceiver = true
                        )
                    }
                } else {
                    // Both branches pass identical arguments.
                    if (roomSettings?.isNoticeCommentsChatRoom()!! &&
                        chatType == 1
                    ) {
                        replyContainer?.let {
                            it.setDisplayUserName(
                                act,
                                chatMessage,
                                roomSettings,
                                isLastChat = false,
                                forReceiver = true,
                                showUserName = true,
                                userNameTextview = nameSecondaryView,
                                subUserNameTextView =  timeSecondaryView
                            )
                        }
                    } else {
                        replyContainer?.let {
                            it.setDisplayUserName(
                                act,
                                chatMessage,
                                roomSettings,
                                isLastChat = false,
                                forReceiver = true,
                                showUserName = true,
                                userNameTextview = nameSecondaryView,
                                subUserNameTextView = timeSecondaryView
                            )
                        }
                    }
                }
                mediaDocumentAlt?.setOnReplySelectedListener(
                    ReplyActionListener(this, 1)
                )
                mediaDocumentAlt?.setContextMenuItemSelectedListener(contextMenuListener)
                imageAttachmentAlt?.setIChatMessage(
                    roomSettings,
                    chatMessage,
                    true,
                    attachmentCallbacks,
                    ChatDeleteHandler(this, 1)
                )
                replyContainer?.visibility = View.VISIBLE
                nameContainer?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
