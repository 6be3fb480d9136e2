/*
 * A LinearLayout subclass that draws one chat message's document attachment as a contact, audio or
 * file card. It also draws an optional preview of the message being replied to and a line showing
 * the timestamp or upload status. Callers set the two listeners first and then call
 * setIChatMessage. That method stores the message, picks its first document, clears old state,
 * binds the card and status line, then binds the reply preview. Upload results go back through
 * AttachmentOperationsCallbacks, and a tap on the reply preview posts an event on RxEventBus.
 */
package com.bravatix.chat.views

import analytics.AnalyticsHelper
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import C9.r_2

import app.attachment.DocumentCallback
import app.attachment.DocumentMenuItem
import app.attachment.DocumentViewParent
import com.bravatix.datacache.UserContactDataCache
import app.support2.ObfuscationHelpers
import callbacks.AttachmentCallback
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import com.bravatix.chat.helperclasses.SenderContactLoader

import com.fenvarix.ReplySelectionListener2
import com.prisavo.views.AudioDocumentView
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.bravatix.chat.chatfragment.ChatBusEvent
import com.bravatix.chat.chatfragment.ChatBusEventKey
import com.bravatix.chat.chatfragment.OnContextMenuItemSelected
import com.bravatix.chat.interfaces.AttachmentOperationsCallbacks
import com.bravatix.chat.interfaces.StorageAccessPermissionCallback
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.ChatRoomSettings
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.models.Reply
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.models.UserSettings
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ContactUtils

import java.io.File

import net.BravaTix.BravaTix
import net.BravaTix.R

/**
 * Child views are looked up only in onFinishInflate, which the framework calls when this view is
 * itself inflated from XML. Until then every child field stays null, and each use through ?. does
 * nothing.
 */
public class ChatAttachmentsView : LinearLayout {

	/**
	 * Stored by every constructor; setAttachmentState and bindReplyView dereference it with !! to
	 * build strings and drawables.
	 */
	private var mContext					: Context ?= null

	private var mChatRoomSettings			: ChatRoomSettings ?= null
	private var mIChatMessage				: IChatMessage ?= null
	/**
	 * Chooses which timestamp text is shown, and whether the status icon can appear at all.
	 */
	private var mIsShowingForSoloChat		: Boolean = false
	private var mContactDocView				: ContactDocumentView ?= null
	private var mFileDocView				: FileDocumentView ?= null
	private var mAudioDocView				: AudioDocumentView ?= null
	private var mRetry						: TextView ?= null
	private var mReplyView					: View ?= null
	private var mReplyViewColor				: View ?= null
	private var mReplyViewName				: TextView ?= null
	private var mReplyViewSummary			: TextView ?= null
	private var mReplyViewNameSub			: TextView ?= null
	private var mTimeStampOrStatus			: TextView ?= null

	/**
	 * Holds the first entry of the payload's document list; it is assigned only when that list is
	 * non-empty.
	 */
	private var mDocument					: Document ? = null
	/**
	 * Receives sendMessage on upload success and on retry, and docUploadCancelledOrFailed on
	 * upload failure.
	 */
	private var mAttachmentOperationsCallbacks		: AttachmentOperationsCallbacks ? = null
	private var mStorageAccessPermissionCallback	: StorageAccessPermissionCallback ? = null
	/**
	 * These two listeners are handed to the child card during setAttachmentState, so they must be
	 * set before setIChatMessage to reach that card.
	 */
	private var mOnReplySelected				: ReplySelectionListener2 ? = null
	private var mContextMenuItemSelected		: OnContextMenuItemSelected? = null


	/**
	 * Inflating with this as the root puts the layout's views inside this LinearLayout. A failure
	 * is only printed, so the child lookups later come back null and binding quietly skips them.
	 */
	constructor(context: Context) : super(context) {
		try {
			(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
				.inflate(R.layout.chat_attachments, this)
		} catch (e: Exception) {
			e.printStackTrace()
		}
		
		this.mContext = context
	}
	
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		try {
			(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
				.inflate(R.layout.chat_attachments, this)
		} catch (e: Exception) {
			e.printStackTrace()
		}
		
		this.mContext = context
	}
	
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		try {
			(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
				.inflate(R.layout.chat_attachments, this)
		} catch (e: Exception) {
			e.printStackTrace()
		}
		
		this.mContext = context
	}


	/**
	 * The four reply fields are searched inside reply_msg, so if that view is missing, all of them
	 * stay null.
	 */
	override fun onFinishInflate() {
		super.onFinishInflate()
		mContactDocView 			= findViewById(R.id.contact_document_card)
		mFileDocView 				= findViewById(R.id.file_document_card)
		mAudioDocView				= findViewById(R.id.audio_document_card)
		mRetry 						= findViewById(R.id.retry)
		mTimeStampOrStatus 			= findViewById(R.id.time_stamp_or_upload_status)

		
		mReplyView 					= findViewById(R.id.reply_msg)
		mReplyViewColor				= mReplyView?.findViewById(R.id.view_color)
		mReplyViewName				= mReplyView?.findViewById(R.id.name)
		mReplyViewNameSub			= mReplyView?.findViewById(R.id.name_sub)
		mReplyViewSummary			= mReplyView?.findViewById(R.id.summary)
	}



	/**
	 * The order matters. The fields are assigned first because resetViews, setAttachmentState and
	 * setReplyView all read them, and resetViews runs first so nothing from an earlier binding
	 * shows through. An exception leaves whatever was bound up to that point.
	 */
	fun setIChatMessage(chatRoomSettings	: ChatRoomSettings?		,
						iChatMessage		: IChatMessage?			,
						isShowingForSoloChat: Boolean = false		,
						attachmentOperations: AttachmentOperationsCallbacks? ,
						storageAccessPermissionCallback: StorageAccessPermissionCallback?
	) {
		try {
			this.mChatRoomSettings					= chatRoomSettings
			this.mIChatMessage						= iChatMessage
			this.mIsShowingForSoloChat				= isShowingForSoloChat

			if (!AppUtils.isEmpty(iChatMessage?.payload?.mDocuments)) {
				// Only the first attached document is shown.
				this.mDocument								= this.mIChatMessage?.payload?.mDocuments!!.get(0)
			}
			this.mAttachmentOperationsCallbacks				= attachmentOperations
			this.mStorageAccessPermissionCallback			= storageAccessPermissionCallback

			// Reseting views.
			resetViews()

			setAttachmentState()

			setReplyView()

		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	fun setContextMenuItemSelectedListener(contextMenuItemSelected: OnContextMenuItemSelected?) {
		this.mContextMenuItemSelected = contextMenuItemSelected
	}

	fun setOnReplySelectedListener(onReplySelected: ReplySelectionListener2) {
		this.mOnReplySelected = onReplySelected
	}




	/**
	 * Hides all three cards and the sub-name line, and blanks the retry and status texts. Only the
	 * branch that setAttachmentState picks makes a card visible again.
	 */
	private fun resetViews() {
		this.mContactDocView?.run {
			visibility = GONE
		}

		this.mFileDocView?.run {
			visibility = GONE
		}

		this.mAudioDocView?.run {
			visibility = GONE
		}

		this.mReplyViewNameSub?.visibility = GONE
		AppUtils.setText(this.mRetry, "")
		AppUtils.setText(this.mTimeStampOrStatus, "")
	}


	/**
	 * Returns early without a message or document. Otherwise it builds one upload callback and one
	 * delete menu item, and gives them to whichever card the document type selects. isContact is
	 * tested before isAudio, so a document flagged as both is shown as a contact card.
	 */
	private fun setAttachmentState() {
		try {

			if (this.mIChatMessage == null || this.mDocument == null) {
				return
			}


			if (!AppUtils.isEmpty(this.mIChatMessage?.payload?.mDocuments) && this.mIChatMessage?.payload?.mDocuments!!.size > 0) {
				if (this.mDocument != null) {

					// The same callback object is passed to whichever card is bound; the download
					// callbacks are intentionally empty here.
					val cb : AttachmentCallback = object : AttachmentCallback {
						override fun onUploadSuccess(document: Document?) {
							// sendMessage runs before the local file check, so the send happens
							// whether or not the file is deleted.
							mAttachmentOperationsCallbacks?.sendMessage()

							// Delete the local recording file once it has been uploaded.
							if (r_2.U(document?.localUri, BravaTix.getRecordingUri(), false)) {
								try {
									if (File(document?.localUri).delete()) {
										// Deleted it.

									} else {
										// Failed to delete it.

									}
								} catch (e: Exception) {
									e.printStackTrace()
								}
							}
						}

						override fun onUploadFailed(document: Document?, errorCode: Int) {
							mAttachmentOperationsCallbacks?.docUploadCancelledOrFailed()
						}

						override fun onDownloadSuccess() {

						}

						override fun onDownloadFailed() {

						}

						override fun onStorageAccessNotPresent() {
							mStorageAccessPermissionCallback?.onStoragePermissionIsNotPresent()
						}
					}

					// Ignores the document it receives and asks the listener to delete the whole
					// message, passing -1 and true.
					val cb_delete = object : DocumentCallback {
						override fun callback(document: Document?) {

							mContextMenuItemSelected?.onChatDelete(mIChatMessage,-1,true)
						}
					}

					// Context menu item that deletes this chat message.
					val docMenuItem = DocumentMenuItem(R.id.delete_chat_msg,mContext!!.getString(R.string.delete), cb_delete)

					// The delete item is attached only when the message was sent by the current
					// user, in all three branches.
					if (this.mDocument?.isContact == true) {

						this.mFileDocView?.visibility = GONE
						this.mAudioDocView?.visibility = GONE

						this.mContactDocView?.setContextMenuItemSelectedListener(this.mContextMenuItemSelected)

						//attach listener
						mIChatMessage?.let {
							if (mIChatMessage?.isSentBySelf(mChatRoomSettings) == true) {
								mContactDocView?.addListener(docMenuItem)
							}
						}

						this.mContactDocView?.setOnReplySelectedListener(this.mOnReplySelected)

						// The contact card is bound with canDocBeOpened true, while the file card
						// below uses false.
						this.mContactDocView?.let { view->
							ContactDocumentView.bindDocument(documentView = view,
								document 				= this.mDocument!!,
								rootViewParent 			= DocumentViewParent.CHAT,
								cb 						= cb,
								canDocBeOpened			= true,
								isSharingEnabled		= false,
								loaderViewId			= mIChatMessage?.iuid)
						}

						this.mContactDocView?.visibility = VISIBLE


					} else if (this.mDocument?.isAudio == true) {
						this.mFileDocView?.visibility = GONE
						this.mContactDocView?.visibility = GONE

						this.mAudioDocView?.visibility = VISIBLE

						mAudioDocView?.setOnReplySelectedListener(mOnReplySelected)

						mAudioDocView?.setContextMenuItemSelectedListener(mContextMenuItemSelected)

						mIChatMessage?.let {
							if (mIChatMessage?.isSentBySelf(mChatRoomSettings) == true) {
								// The contains check stops an equal menu item from being added
								// twice when the same audio view is bound again.
								mAudioDocView?.pendingActions?.run {
									if (!contains(docMenuItem)) {
										this.add(docMenuItem)
									}
								}
							}
						}

						// The audio card is made visible before binding, whereas the contact and
						// file cards are shown after binding.
						this.mAudioDocView?.let { view->
							AudioDocumentView.bindDocument(
								its						=  view,
								document 				= this.mDocument!!,
								callback 				= cb,
								rootViewParent 			= mIChatMessage?.iuid)
						}

					} else {

						this.mContactDocView?.visibility = GONE
						this.mAudioDocView?.visibility = GONE

						this.mFileDocView?.setOnReplySelectedListener(this.mOnReplySelected)
						this.mFileDocView?.setContextMenuItemSelectedListener(mContextMenuItemSelected)

						//attach listener
						mIChatMessage?.let {
							if (mIChatMessage?.isSentBySelf(mChatRoomSettings) == true) {
								this.mFileDocView?.addViewListener(docMenuItem)
							}
						}

						this.mFileDocView?.let { view ->
							FileDocumentView.bindDocument(
								fileDocView 			= view,
								document 				= this.mDocument!!,
								rootViewParent 			= DocumentViewParent.CHAT,
								cb 						= cb,
								canDocBeOpened			= false,
								Id						= this.mIChatMessage?.iuid)
						}

						this.mFileDocView?.visibility = VISIBLE
					}


					// Timestamp and upload status are shown for both self and others' messages.
					val syncedWithServer = this.mIChatMessage?.isSyncedWithServer()
					if (syncedWithServer != null) {
						if (syncedWithServer) {
							this.alpha = 1.0f
							setTimeStamp(R.drawable.check_mark_one)
						} else {
							this.alpha = 0.6f
							if (this.mIChatMessage?.isUploaded!!) {
								setTimeStamp(R.drawable.check_mark_one)
							} else if (!this.mIChatMessage?.isToBeUploaded()!!) {
								if (this.mIChatMessage?.isUploading!!) {
									if (this.mDocument != null) {
										// The uploading text differs for contact documents and
										// other documents; both use the clock icon.
										if (this.mDocument!!.isContact == true) {
											setTimeStampTextAndIcon(this.mContext?.getString(R.string.chat_uploading_message), R.drawable.check_mark_clock)
										} else {
											setTimeStampTextAndIcon(this.mContext?.getString(R.string.uploading_document_in_progress), R.drawable.check_mark_clock)
										}
									}
								} else {
									if (this.mIChatMessage?.isFailed()!!) {
										setupAndShowRetryContainer()
									}
								}
							}
						}
					}
				}
			}

		} catch (e: Exception) {
			e.printStackTrace()
		}
	}


	// Set Reply View
	private fun setReplyView() {
		// The reply preview is shown only when the message names a replied-to iuid; otherwise it
		// is hidden in the else branch.
		if (null != this.mIChatMessage?.replyOfIuid) {
			if (this.mIChatMessage != null && this.mIChatMessage?.replyOfIuid != null) {
				this.mReplyView?.visibility = VISIBLE

				// Load the replied-to message when it isn't attached yet.
				if (this.mIChatMessage?.replyOf == null && this.mIChatMessage?.replyOfIuid != null) {

					this.mIChatMessage?.let {
						// The parent message is looked up by its iuid and the source iuid, then
						// stored on the message as replyOf, so later bindings skip the lookup.
						val parentMsg = IChatMessageManager.getIChatMessageForGivenIuid(
							this.mIChatMessage!!.replyOfIuid!!,
							this.mIChatMessage!!.sourceIuid)

						this.mIChatMessage?.replyOf = Reply(parentMsg)
					}
				}

				// Hide the reply view if the replied-to message is still missing.
				if (this.mIChatMessage?.replyOf == null) {
					this.mReplyView?.visibility = GONE
				}

				// Set on click: moves the chat to the replied-to message.
				this.mReplyView?.setOnClickListener {
					// The message is read when the view is tapped, not when it is bound, so the
					// event uses whichever message is bound at that moment. No event is posted
					// without a source iuid.
					val sourceIuid = mIChatMessage?.sourceIuid
					val replyOfIuid = mIChatMessage?.replyOfIuid!!
					if (sourceIuid != null) {
						val event = MqttEventPayload(sourceIuid)
						event.valueMap.put("event", ChatBusEvent.MoveToReplyChatMessage.eventName)
						event.valueMap.put(ChatBusEventKey.RepliedChatIuid.keyName, replyOfIuid)
						RxEventBus.postEvent(event)
					}
				}

				// Set Summary
				this.mReplyViewSummary?.text 				= this.mIChatMessage?.replyOf?.summary

				// Get User Iuid to fetch name from.
				val name 									= this.mIChatMessage?.replyOf?.byUser
				// The contact list of the room's contact user is passed to the cache lookup, so
				// the name is resolved against that user's contacts.
				val userIuidWhoseContactsToBeUsed 			= this.mChatRoomSettings?.iContact?.user_iuid

				// Set Name & color.
				fun itemNameFetchCallback 	(itemName: String?) 	:	Unit = bindReplyView(itemName)
				fun ownerContactFetchCallback(contact: IContact?) 	:	Unit = bindReplySubName(contact)

				// Shows a name straight away. The cache load below may update it later through the
				// same callback, held in SenderContactLoader.
				itemNameFetchCallback(ContactUtils.getDisplayName(name))

				// The same SenderContactLoader is passed as both loader arguments; it carries the
				// name callback and the owner-contact callback.
				val fetchUserContactCallback = SenderContactLoader(
					::itemNameFetchCallback,
					name,
					::ownerContactFetchCallback)

				// The lookup key is user_iuid, falling back to mci. No lookup happens when the
				// replied-to user is unknown, so only the display name above is shown.
				if (name != null) {
					ObfuscationHelpers.getUserContactDataCache()
						.loadUserContact(
							(name.user_iuid ?: name.mci)!!,
							userIuidWhoseContactsToBeUsed,
							fetchUserContactCallback,
							fetchUserContactCallback,
							true)
				}
			}
		} else {
			this.mReplyView?.visibility = GONE
		}
	}

	/**
	 * The name text colour and the tinted dot both use the replied-to user's colour, or the
	 * default colour when there is no user or colour.
	 */
	private fun bindReplyView(itemName				: String?) {
		this.mReplyViewName?.let { nameView ->

			// Set Color
			nameView.setTextColor(Color.parseColor(this.mIChatMessage?.replyOf?.byUser?.getColorForIC(mContext) ?: IContact.getDefaultColorForName(mContext)))

		}

		this.mReplyViewColor?.let { colourView ->
			val colorDrawable = ContextCompat.getDrawable(mContext!!, R.drawable.orignal_filled_circle_10dp)!!
			AppUtils.setDrawableTint(colorDrawable, Color.parseColor(this.mIChatMessage?.replyOf?.byUser?.getColorForIC(mContext)
				?: IContact.getDefaultColorForName(mContext)))
			colourView.background = colorDrawable
		}

		// Set Name
		AppUtils.setText(this.mReplyViewName, itemName)

		// Set Nickname of the user for this reply.
		this.mChatRoomSettings?.anonymizeLevel?.let {
			// Nicknames appear only when anonymizeLevel is above zero. The sub name view is hidden
			// in resetViews, and this sets its text and shows it.
			if (it > 0) {
				this.mIChatMessage?.replyOf?.byUser?.name?.nickname?.let { nickname ->
					AppUtils.setText(mReplyViewNameSub, this.mContext?.getString(R.string.nickname_sub, nickname))
					mReplyViewNameSub?.visibility = VISIBLE
				}
			}
		}
	}

	/**
	 * Shows the owner's real name only when anonymizeLevel is above zero and the contact has an
	 * owner. The owner must differ from the contact, and the current user must be neither of them.
	 * For example, with contact A owned by B and viewer C, B's name is shown; if the viewer is B,
	 * nothing changes. This writes the same sub line as the nickname in bindReplyView, so
	 * whichever runs last sets its text.
	 */
	private fun bindReplySubName(contact			: IContact?) {

		// In anonymized rooms, show the owner's name when it is neither the contact nor the current user.
		this.mChatRoomSettings?.anonymizeLevel?.let {
			val userIuid = UserSettings.getInstance().userIuid
			if (it > 0 && contact != null) {
				contact.ownerIContact?.let {ownerContact->
					if (contact.user_iuid != ownerContact.user_iuid &&
						userIuid != ownerContact.user_iuid && userIuid != contact.user_iuid) {
						ownerContact.nameForDisplay?.let {name->

							AppUtils.setText(mReplyViewNameSub, this.mContext?.getString(R.string.chat_real_name_sub,name))
							mReplyViewNameSub?.visibility = VISIBLE
						}
					}
				}
			}
		}
	}

	/**
	 * Solo chats show the message creation time text; other chats show the date and time text.
	 */
	private fun setTimeStamp(drawableRight			: Int = 0) {
		if (mIsShowingForSoloChat == true) {
			setTimeStampTextAndIcon(this.mIChatMessage?.msgCreatedTimeText, drawableRight)
		} else {
			setTimeStampTextAndIcon(this.mIChatMessage?.dateAndTimeText, drawableRight)
		}
	}

	private fun setTimeStampTextAndIcon(timeStamp	: String? = null		,
										drawableRight: Int = 0) {
		// Wraps plain text so that both overloads end up in the SpannableStringBuilder version.
		setTimeStampTextAndIcon(timeStamp = SpannableStringBuilder(timeStamp), drawableRight = drawableRight)
	}

	/**
	 * The status icon is drawn only for the user's own messages in a solo chat. In every other
	 * case the compound drawables are cleared, so a passed icon is dropped.
	 */
	private fun setTimeStampTextAndIcon(timeStamp			: SpannableStringBuilder? = null,
										drawableRight		: Int = 0) {
		try {

			AppUtils.setText(mTimeStampOrStatus, timeStamp)

			if (this.mIsShowingForSoloChat == true && this.mIChatMessage?.isSentBySelf()!!) {
				this.mTimeStampOrStatus?.run {
					setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRight, 0)
				}
			} else {
				this.mTimeStampOrStatus?.run {
					setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
				}
			}
		} catch (e : Exception) {
			e.printStackTrace()
		}
	}


	/**
	 * Each call replaces the click listener. A tap logs an analytics event, hides the retry view
	 * and sends the message again through the callbacks. The status line then shows the failure
	 * text with no icon.
	 */
	private fun setupAndShowRetryContainer() {
		try {
			this.mRetry?.run {
				visibility = VISIBLE
				setOnClickListener {
					AnalyticsHelper.sendEvent("chatroom", "retry_attachment", null, null)
					mRetry?.visibility = GONE
					mAttachmentOperationsCallbacks?.sendMessage()
				}
			}

			setTimeStampTextAndIcon(AppUtils.toStyledText(BravaTix.instance.getString(R.string.loading_failed_retry), null), 0)
			this.alpha = 0.6f

		} catch (e: Exception) {
			e.printStackTrace()
		}
	}
}
