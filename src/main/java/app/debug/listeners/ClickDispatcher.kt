/*
 * Runs one of many actions when a dialog button is pressed, chosen by kind. Each action casts
 * owner and data to the types it needs. Most branches hand off to a method on the owner or to a
 * static helper: deleting or moving documents, reporting a problem, removing a pin or requesting
 * permissions. A few do the work inline: sending a contact share SMS, deleting a notice over the
 * network, or launching a post send. A kind paired with the wrong owner or data fails with an
 * exception at its first cast.
 */
package app.debug.listeners

import android.widget.Toast
import com.bravatix.utils.AppLogger
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.cards2.WebFileChooser
import app.attachments.AttachmentPickerSheet
import app.attachments.DocumentCountConsumer
import app.contactlist.ContactPickerListener
import app.device.PlatformDefaults
import documents.ChildFolderFragment
import app.documents.FolderFragment
import app.documents.MoveDocumentUiState
import app.documents.SelectedDocumentState
import app.location.LocationFragment
import app.location.OnDeletePin
import app.login.PhoneVerificationController
import app.network.ApiClientManager
import app.notice2.NoticeActionObserver
import app.notice2.NoticeCardFragment
import app.notice2.NoticeOptionsCallbacks
import app.notice2.NoticeViewProvider
import app.notice2.PostSenderFragment
import app.notice2.sendPostCoroutine
import schedulers.RxSchedulers
import mainthread.MainThreadScheduler
import ui.DialogUtils
import com.bravatix.adapters.DocumentFolderListAdapter
import com.bravatix.adapters.homescreenv2.adapters.HorizontalListAdapter
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.bravatix.cardfragments.notice.SingleNoticeActivity
import com.bravatix.cardfragments.notice.models.Notice
import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.chat.helperclasses.ChatPagingUtils
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.viewholders.NoticePagingUtils
import com.bravatix.chat.views.IViewHolderGroupChatMsgSenderPlank
import com.bravatix.debug.DebugViewActivity
import com.bravatix.models.Document
import com.bravatix.models.DocumentDb
import com.bravatix.models.IContact
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppUtils
import com.bravatix.utils.AppUtils2
import com.bravatix.utils.CacheManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import net.BravaTix.R
import net.eltavik.otheractivities.doc_viewer.DocumentViewerActivity

/**
 * Dialog click listener whose action is chosen by [kind].
 */
class ClickDispatcher(val kind: Int, val owner: Any?, val data: Any?) : DialogInterface.OnClickListener {

	/**
	 * Shortcut for kind 12. The activity goes into data and owner stays null, so the storage
	 * permission request receives a null Fragment.
	 */
	constructor(owner: Activity) : this(12, null, owner)

	override fun onClick(dialog: DialogInterface?, which: Int) {
		// These local copies let owner and data be smart-cast after a bare as-cast; the kind 20
		// and else branches rely on that.
		val owner = owner
		val data = data
		when (kind) {
			0 -> {
				DebugViewActivity.confirmClearCache(owner as DebugViewActivity, data as CacheManager, dialog)
			}
			1 -> {
				val fragment = owner as ChildFolderFragment
				// The selection is cleared before the delete is requested. A null document skips
				// the delete, and a document whose iuid is null throws at the !!.
				fragment.clearSelection()
				(data as Document?)?.let {
					fragment.parentViewModel.deleteDocuments(fragment.folderId, DialogUtils.listOf(it.iuid!!))
				}
			}
			2 -> {
				val state = data as MoveDocumentUiState
				(owner as FolderFragment).viewModel.moveDocuments(state.sourceFolderId, state.activeFolderId, state.documentIuidList)
			}
			3 -> {
				// Documents without an iuid are dropped by mapNotNull. A selection made only of
				// such documents therefore requests a delete with an empty list.
				val state = data as SelectedDocumentState
				(owner as FolderFragment).viewModel.deleteDocuments(state.sourceFolderId, state.selectedDocuments.mapNotNull { it.iuid })
			}
			4 -> AppUtils.openUrl((owner as PhoneVerificationController).activity as AppCompatActivity, data as String)
			5 -> {
				val context = owner as Context
				AppUtils2.reportProblem(context, data as String, null, true, true, false, "reload_document_error")
			}
			6 -> {
				val location = (data as OnDeletePin).location
				(owner as LocationFragment).updateMarkerForResponse(location)
			}
			7 -> {
				val context = (owner as LocationFragment).requireContext()
				val defaults = PlatformDefaults(20)
				AppUtils2.reportProblem(context, data as String, defaults, true, true, false, "location_card")
			}
			8 -> {
				val listener = (owner as DocumentFolderListAdapter).folderListener
				val document = data as DocumentDb
				// The view model is reached through the adapter's folder listener. The dialog is
				// dismissed only after the removal call returns.
				val viewModel = listener.owner.viewModel
				viewModel.repository.removeDocument(viewModel.folderId, document.iuid)
				dialog?.dismiss()
			}
			9 -> {
				HorizontalListAdapter.onDeleteConfirmed(owner as HorizontalListAdapter, data as Int?, dialog, which)
			}
			10 -> {
				NoticePagingUtils.confirmDeleteNotice(owner as Activity, data as Notice, dialog, which)
			}
			11 -> {
				IViewHolderGroupChatMsgSenderPlank.confirmFailedUploadRemoval(
					owner as IViewHolderGroupChatMsgSenderPlank,
					data as Document?, dialog, which
				)
			}
			12 -> AppUtils2.requestStoragePermissions(owner as Fragment?, data as Activity)
			13 -> {
				// The pending request is cleared first, then the card is reloaded if one was
				// given, then the dialog is dismissed.
				NextGenContactDetailsView.clearPendingRequest(owner as NextGenContactDetailsView)
				(data as BaseCardFragment?)?.reloadData()
				dialog?.dismiss()
			}
			14 -> NextGenContactDetailsView.updateDeclineState(
				owner as Ref.ObjectRef<*>, data as NextGenContactDetailsView, dialog
			)
			15 -> {
				val listener = owner as ContactPickerListener
				// Collects each non-empty SMS number followed by a semicolon, so two contacts with
				// 111 and 222 give "111;222;".
				val result = StringBuilder()
				for (contact in data as HashSet<IContact>) {
					val phoneNumber = contact.phoneNumberForSendingSms
					if (!AppUtils.isEmpty(phoneNumber)) {
						result.append(phoneNumber).append(";")
					}
				}
				val activity = listener.activity
				// With no usable number, a toast is shown instead of an SMS. In both cases the
				// listener is told the data changed and the dialog is dismissed; dialog must be
				// non-null, or the !! throws.
				if (result.length > 0) {
					val contactInfo = listener.contact
					// The contact's own share URL is used when it is present and non-empty;
					// otherwise a fixed download URL is used.
					val shareUrl = if (contactInfo != null && contactInfo.share_url.isNotEmpty()) {
						contactInfo.share_url
					} else {
						"https://app.example/download"
					}
					val shareText = activity.getString(R.string.contact_share_message, contactInfo?.nameForDisplay ?: "", activity.getString(R.string.app_name_bharatconnect), shareUrl)
					AppUtils.sendSms(activity, result.toString(), shareText)
				} else {
					DialogUtils.showToast(activity, Toast.LENGTH_SHORT, activity.getString(R.string.contact_sharing_error))
				}
				listener.listener?.onDataChanged()
				dialog!!.dismiss()
			}
			16 -> {
				(owner as DocumentViewerActivity).updateDocument(data as String, null, true)
				dialog?.dismiss()
			}
			17 -> {
				val exception = data as Exception
				AppUtils2.reportProblem(
					(owner as AttachmentPickerSheet).requireContext(),
					exception.message,
					DocumentCountConsumer(0),
					true, true, false, "bottom_picker"
				)
			}
			18 -> {
				val notice = data as Notice
				val callbacks = owner as NoticeOptionsCallbacks
				val fragment = callbacks.fragment
				try {
					// Without a connection, only a long toast is shown and no delete request is
					// sent.
					if (DialogUtils.isInternetAvailable(fragment.requireContext())) {
						val request = ApiClientManager.getInstance().apiService.deleteNotice(notice.noticeId)
						// The progress dialog is shown before subscribing, so it is visible while
						// the request runs. NoticeActionObserver receives the callbacks and the
						// notice so it can act on the result.
						DialogUtils.showProgressDialog(
							fragment.requireActivity(),
							fragment.requireContext().getString(R.string.deleting_notice),
							fragment.requireContext().getString(R.string.wait),
							false
						)
						// The delete runs on the io scheduler and its result is delivered on the
						// main thread, where UI work is allowed.
						request.subscribeOn(RxSchedulers.io)
							.observeOn(MainThreadScheduler.mainThread())
							.subscribe(NoticeActionObserver(callbacks, notice, 0))
					} else {
						DialogUtils.showToast(
							fragment.requireContext().applicationContext, Toast.LENGTH_LONG,
							fragment.requireContext().getString(R.string.if_share_internet_connection)
						)
					}
				} catch (exception: Exception) {
					// Any exception from the connectivity check, request setup or dialog is logged
					// and otherwise ignored.
					AppLogger.logError("NoticeCardFragment : mNoticeCallbacks : onDeleteNoticeOptionSelected : dialog : Error : " + exception.message)
				}
			}
			19 -> {
				val fragment = owner as PostSenderFragment
				val post = data as Post
				// The coroutine runs in the view lifecycle scope, so the send is cancelled if the
				// fragment's view is destroyed.
				fragment.viewLifecycleOwner.lifecycleScope.launch { fragment.sendPostCoroutine(post) }
			}
			20 -> {
				ChatPagingUtils.deleteChat(
					SingleNoticeActivity.accessActivity(owner as SingleNoticeActivity),
					owner.chatFragment?.sourceIuid,
					data as IChatMessage,
					NoticeViewProvider(owner, 10)
				)
			}
			else -> {
				// Any kind not matched above, including values above 20, lands here and expects a
				// WebFileChooser owner and an Exception as data.
				owner as WebFileChooser
				data as Exception
				AppUtils2.reportProblem(
					owner.fragment.requireContext(),
					data.message,
					DocumentCountConsumer(6),
					true, true, false,
					"web_view_file_chooser_manager"
				)
			}
		}
	}
}
