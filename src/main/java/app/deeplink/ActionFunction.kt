/*
 * Routes one callback type to many unrelated call sites. Each instance holds a receiver object and
 * an integer selector, and invoke sends the incoming argument to the branch that selector names.
 * The branches open a contact from a deep link, close dialogs, dispose subscriptions and react to
 * event-bus payloads for folders, feeds, locations, uploads and scrolling. Others refresh views
 * from lists or share states, or start and stop foreground services. Any selector without its own
 * branch, such as 8, 9, 10, 14, 16, 19, a negative number or one above 28, falls into the else
 * branch, which treats target as a PostSenderService.
 */
package app.deeplink

import app.feed.ActivityLogsFragment
import analytics.AnalyticsHelper
import android.content.IntentSender
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ListAdapter
import app.background.work.NotificationBuilder
import com.google.mlkit.vision.barcode.common.Barcode
import app.attachment.ErrorCallback
import camera.CameraBinder
import app.dialogs.FloatingDialog
import app.dialogs.InAppDialog
import com.bravatix.cardfragments.notice.PostSenderService
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.location.views.LocationViewActivity
import com.bravatix.models.Card
import com.bravatix.models.Document
import com.bravatix.models.DocumentDb
import com.bravatix.cardfragments.notice.models.Post
import com.bravatix.models.IContact
import com.bravatix.models.ILocationResponse
import com.bravatix.models.LanguageItem
import com.bravatix.services.DocumentStatusService
import com.bravatix.services.ScreenCaptureFloatingOverlayService
import com.bravatix.utils.AppLogger
import app.support.CommonUtils
import app.documents.DocumentFolderViewModel
import app.chat.observers.ChatRoomState
import app.chat.observers.MqttEventPayload
import app.chat.observers.RxEventBus
import app.contact.card.ExternalShareViewModel
import app.json.JsonBuilder
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.location.ui2.LocationBottomSheet
import app.location.ui2.UploadedLocationsFragment
import app.videocompression.ErrorLogger
import app.jalvirix.ContactNavigator
import qrscanner.QrScannerFragment
import io.reactivex.disposables.Disposable
import app.notice.ImageCaptureTask
import app.notice.RecordingMode
import app.result.Error
import app.result.InternalForwardingError
import app.result.ScopeLauncher
import app.result.SendMessageCoroutine
import app.result.SendStartCoroutine
import app.result.ShareCardListFragment
import app.result.ShareState
import app.result.Success
import app.attachments.AttachmentPickerSheet
import app.attachments.LanguageSelectionDialog
import app.cards2.PendingDocumentUpload
import app.attachment2.AttachmentTask
import app.listeners.PhoneVerificationCodeInputFragment2
import app.video.FullVideoFragment
import app.enums.DisplayMode
import app.cards2.WebCardBridge
import net.BravaTix.R

/**
 * Shared callback: [kind] selects which handler runs and how [target] is used.
 */
class ActionFunction(@JvmField val target: Any?, @JvmField val kind: Int) : Function1<Any?, Any?> {

    /**
     * Several branches catch and log exceptions instead of rethrowing them. In most of those
     * branches, though, the casts of target and argument sit outside the try block, so a wrong
     * type still reaches the caller.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(argument: Any?): Any? {
        // kind picks the branch, and target and argument are cast unchecked to the types that branch
        // expects. A mismatch throws ClassCastException. Branches 4 and 17 return their own
        // result, and every other branch returns Unit.
        return when (kind) {
            // Passes the contact to ContactNavigator with the flag set to true, then finishes the
            // dispatcher. Finishing comes only after the navigation call has returned.
            0 -> {
                val contact = argument as IContact
                val dispatcher = target as DeepLinkDispatcher
                ContactNavigator.openContactSimple(dispatcher, contact, true)
                dispatcher.finish()
                Unit
            }
            // Acts only on an event named screen_capture_service_ended and ignores every other
            // name. An exception from dismissing the dialog is printed and swallowed, so the
            // branch still returns Unit.
            1 -> {
                val dialog = target as InAppDialog
                val rxEventResponse = argument as ChatRoomState
                try {
                    if (rxEventResponse.name == "screen_capture_service_ended") {
                        dialog.dismissDialog()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Unit
            }
            // Works the same as branch 1, except that a FloatingDialog is closed with dismiss
            // rather than dismissDialog.
            2 -> {
                val dialog = target as FloatingDialog
                val rxEventResponse = argument as ChatRoomState
                try {
                    if (rxEventResponse.name == "screen_capture_service_ended") {
                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Unit
            }
            // The argument is ignored; only the Disposable held as target is disposed.
            3 -> {
                (target as Disposable).dispose()
                Unit
            }
            // Acts as a predicate, such as for a filter. For a target list ["a", "b"] and a
            // document whose iuid is "b", it returns true, and for iuid "c" it returns false.
            4 -> {
                val it = argument as Document
                (target as List<*>).contains(it.iuid)
            }
            // Handles folder events against the folder this view model shows. A moved batch is
            // applied in place only when it lands in this folder. If the batch left this folder,
            // the folder is refreshed instead. For source "F1" and destination "F2", a view model
            // on "F1" calls refresh(false), and one on "F3" does nothing. A missing attribute
            // makes its cast throw, and the catch below logs that.
            5 -> {
                val rxEventResponse = argument as ChatRoomState
                val viewModel = target as DocumentFolderViewModel
                try {
                    if (rxEventResponse.name != "docFolderEvent") {
                        return Unit
                    }
                    val event = rxEventResponse.attributes["event"]
                    if (event == "documentMoved") {
                        val sourceFolderId = rxEventResponse.attributes["sourceFolderId"] as String
                        val destinationFolderId = rxEventResponse.attributes["destinationFolderId"] as String
                        val documents = rxEventResponse.attributes["documents"] as List<Document>
                        val folderId = viewModel.folderId
                        if (destinationFolderId == folderId) {
                            viewModel.showProgress()
                            viewModel.onDocumentsMoved(sourceFolderId, destinationFolderId, documents)
                            return Unit
                        }
                        if (sourceFolderId == folderId) {
                            viewModel.refresh(false)
                        }
                        return Unit
                    }
                    // A deletion only matters for the folder shown. removeDocuments gives a new
                    // page state or null. A non-null state replaces documentPages before
                    // reload(false, false) runs, and refresh(false) follows either way.
                    if (event == "documentDeleted") {
                        val folderId = rxEventResponse.attributes["folderId"] as String
                        if (viewModel.folderId == folderId) {
                            val documentIuids = rxEventResponse.attributes["documentIuids"] as List<String>
                            val newState = viewModel.repository.removeDocuments(folderId, documentIuids)
                            if (newState != null) {
                                viewModel.documentPages.update { newState }
                                viewModel.reload(false, false)
                            }
                            viewModel.refresh(false)
                        }
                    }
                } catch (e: Exception) {
                    ErrorLogger.logException(e, "UpdateEventData: ")
                }
                Unit
            }
            // Puts the code into the input field first, then hands the same code to the submitter.
            // When codeSubmitter is null, the safe call skips submission and leaves only the text
            // filled in.
            6 -> {
                val fragment = target as PhoneVerificationCodeInputFragment2
                val otp = argument as String
                try {
                    val codeInput = fragment.codeInput
                    codeInput.setText(otp)
                    val codeSubmitter = fragment.codeSubmitter
                    codeSubmitter?.onVerificationCodeEntered(otp)
                } catch (e: Exception) {
                    ErrorLogger.logException(e, "onOTPFound: Exception: ")
                }
                Unit
            }
            // A missing or non-String event attribute makes this cast throw. There is no try block
            // here, so the exception reaches the caller. Only feed_updated reloads the logs.
            7 -> {
                val event = (argument as ChatRoomState).attributes["event"] as String
                if (event == "feed_updated") {
                    (target as ActivityLogsFragment).getLogsAndFrequents()
                }
                Unit
            }
            // The visible flag is true only for DisplayMode.FULL. updatePlayback runs on every
            // call and after the flag is set, so it always sees the new value.
            11 -> {
                val fragment = target as FullVideoFragment
                fragment.visible = (argument as DisplayMode) == DisplayMode.FULL
                fragment.updatePlayback()
                Unit
            }
            // Finds the first incoming location whose entity iuid equals the one the sheet shows.
            // When both entities are null, null == null also counts as a match. Once the sheet's
            // location is replaced, it rebinds the note, metrics, debug info and share intents in
            // that order. The target cast is inside the try, so a wrong receiver is logged rather
            // than thrown.
            12 -> {
                val rxEventResponse = argument as ChatRoomState
                if (rxEventResponse.name == "location_updates" && rxEventResponse.attributes.containsKey("locations")) {
                    try {
                        val locations = rxEventResponse.attributes["locations"] ?: return Unit
                        val sheet = target as LocationBottomSheet
                        val updated = (locations as MutableIterable<ILocationResponse>).firstOrNull {
                            sheet.location.entity?.iuid == it.entity?.iuid
                        }
                        if (updated != null) {
                            sheet.location = updated
                            sheet.showLocationNote()
                            sheet.bindLocationMetrics()
                            sheet.showDebugInfo()
                            sheet.updateMapShareIntents()
                        }
                    } catch (e: Exception) {
                        ErrorLogger.logException(e, "Exception while processing location update events: ")
                    }
                }
                Unit
            }
            // An empty list only swaps the empty view in and does not call submitList. The adapter
            // therefore keeps its previous items while the list is hidden.
            13 -> {
                val locations = argument as List<ILocationResponse>
                val fragment = target as UploadedLocationsFragment
                if (locations.isEmpty()) {
                    fragment.emptyView.visibility = View.VISIBLE
                    fragment.recyclerView.visibility = View.GONE
                } else {
                    fragment.emptyView.visibility = View.GONE
                    fragment.recyclerView.visibility = View.VISIBLE
                    (fragment.recyclerView.adapter as ListAdapter<ILocationResponse, *>).submitList(locations)
                }
                Unit
            }
            // A null payload is ignored. Addresses reload only when the iuid matches
            // location_activity in any letter case and the map's event entry is refresh_data.
            15 -> {
                val event = argument as MqttEventPayload?
                if (event != null) {
                    if (event.iuid.equals("location_activity", ignoreCase = true) &&
                        !event.valueMap.isEmpty() &&
                        event.valueMap["event"] == "refresh_data"
                    ) {
                        (target as LocationViewActivity).loadPostalAddresses()
                    }
                }
                Unit
            }
            // Formats one bundle entry as text. For key "id" holding "7" the result is "id=7", and
            // a missing key gives "id=null".
            17 -> {
                val key = argument as String
                "$key=${(target as Bundle).getString(key)}"
            }
            // Passes the Long argument straight to the CameraBinder.
            18 -> {
                val value = argument as Long
                (target as CameraBinder).accept(value)
                Unit
            }
            // Adds the incoming subscription to the view model's disposables collection.
            20 -> {
                (target as ExternalShareViewModel).disposables.add(argument as Disposable)
                Unit
            }
            // Uses only the first barcode, and an empty list does nothing. The camera is unbound
            // before the event is posted, so scanning stops at the first result. The event is
            // named after fragment.targetClass and carries rawValue, which may be null.
            21 -> {
                val barcodes = argument as List<*>
                val result = barcodes.firstOrNull() as Barcode?
                if (result != null) {
                    val rawValue = result.rawValue
                    val fragment = target as QrScannerFragment
                    fragment.cameraProvider?.unbindAll()
                    val rxEventResponse = ChatRoomState(fragment.targetClass)
                    rxEventResponse.attributes["event"] = "onQRCodeScanned"
                    rxEventResponse.attributes["qr_code_result"] = rawValue
                    RxEventBus.postEvent(rxEventResponse)
                }
                Unit
            }
            // The callback gets the error before the stack trace is printed.
            22 -> {
                val throwable = argument as Throwable
                (target as ErrorCallback).onError(throwable)
                throwable.printStackTrace()
                Unit
            }
            // The analytics tag joins a fixed prefix to the picker source, so source "chat" gives
            // "bottom_picker__chat". The scanner then starts with request code 100, and its result
            // comes back to the sheet under that code.
            23 -> {
                val sender = argument as IntentSender
                val map = HashMap<String, String>()
                val sheet = target as AttachmentPickerSheet
                map["tag_source"] = "bottom_picker__" + sheet.pickerSource
                AnalyticsHelper.sendEvent("doc_scanner", "shown", null, map)
                sheet.startIntentSenderForResult(sender, 100, null, 0, 0, 0, null)
                Unit
            }
            // The argument is ignored. If the selected position is out of range or points at
            // something other than a language option, nothing happens and the dialog stays open.
            // The default option is stored as "default", which is also the fallback when reading
            // the preference. The preference is written and the activity recreated only when the
            // code changes. The dialog is dismissed whenever an option is selected.
            24 -> {
                val dialog = target as LanguageSelectionDialog
                val adapter = dialog.adapter
                val selectedLocale = adapter.languages.getOrNull(adapter.selectedPosition) as? LanguageItem.LanguageOption
                if (selectedLocale != null) {
                    val code = if (selectedLocale.isDefault) "default" else selectedLocale.LangCode
                    val appLanguage = dialog.mSharedPref.preferences.getString("com.bravatix.preferences.app_language", "default")
                    if (appLanguage != code) {
                        dialog.mSharedPref.putString("com.bravatix.preferences.app_language", code)
                        dialog.requireActivity().recreate()
                    }
                    dialog.dismiss()
                }
                Unit
            }
            // Hands the document list to the service with the flag set to true.
            25 -> {
                val docList = argument as List<DocumentDb>
                (target as DocumentStatusService).updateForegroundNotification(docList, true)
                Unit
            }
            // A scroll start sets the capture state to TERTIARY. A scroll end increments
            // scrollCount and schedules an ImageCaptureTask 1200 ms later. Both steps are skipped
            // once the service is stopped. If both keys are present, the start branch wins because
            // the end check is an else-if.
            26 -> {
                val event = argument as ChatRoomState
                if (event.name == "action_scroll") {
                    val scrollStarted = event.attributes.containsKey("extras_scroll_started")
                    val service = target as ScreenCaptureFloatingOverlayService
                    if (scrollStarted) {
                        if (!service.isStopped) {
                            service.captureState.update { RecordingMode.TERTIARY }
                        }
                    } else if (event.attributes.containsKey("extras_scroll_ended") && !service.isStopped) {
                        service.scrollCount++
                        service.mainHandler.postDelayed(ImageCaptureTask(service, 0), 1200L)
                    }
                }
                Unit
            }
            // Reacts only to uploads that have a PendingDocumentUpload registered under their
            // iuid. Other iuids return early and leave the handlers map unchanged. On success, the
            // payload for the web side is built from the pending message id, the updated document
            // and the file's text, and is posted to the main handler. On error, an AttachmentTask
            // is posted instead.
            27 -> {
                val bridge = target as WebCardBridge
                val event = argument as ChatRoomState
                if (event.name == "doc_upload_event") {
                    try {
                        val docIuid = event.attributes["doc_iuid"] as String
                        if (bridge.handlers[docIuid] !is PendingDocumentUpload) {
                            return Unit
                        }
                        val pendingDoc = bridge.handlers[docIuid] as PendingDocumentUpload
                        val status = event.attributes["status"] as String
                        if (status == "success") {
                            Log.d(bridge.logTag, "RxBus: status success $docIuid")
                            val doc = event.attributes["updated_doc_obj"] as? Document
                            if (doc != null) {
                                Log.d(bridge.logTag, "RxBus: updated doc found")
                                val docStr = JsonBuilder.buildFileData(
                                    pendingDoc.messageId, doc.name, doc.iuid,
                                    doc, pendingDoc.file.readText(), false, true
                                )
                                Log.d(bridge.logTag, "Success event received")
                                bridge.mainHandler.post { bridge.sendToWeb("CFS_FILE_DATA", docStr) }
                            } else {
                                Log.d(bridge.logTag, "RxBus: updated doc not found")
                            }
                        } else if (status == "error") {
                            Log.d(bridge.logTag, "Error event received")
                            bridge.mainHandler.post(AttachmentTask(bridge, event, pendingDoc, 5))
                        }
                        // Removal runs for success, error and any other status, so each pending
                        // upload is answered once, and later events for the same iuid take the
                        // early return. An exception, such as one from reading the file, skips
                        // this line and leaves the entry registered.
                        bridge.handlers.remove(docIuid)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                Unit
            }
            // Each state sets which of the four views is visible. Error and
            // InternalForwardingError show the empty view with the state's own icon and message
            // and a ScopeLauncher with selector 0. Loading shows only the progress bar.
            28 -> {
                val shareState = argument as ShareState
                val fragment = target as ShareCardListFragment
                if (shareState is Error) {
                    fragment.cardListHeader.visibility = View.GONE
                    fragment.roRecycler.visibility = View.GONE
                    fragment.progressBar.visibility = View.GONE
                    fragment.emptyContainer.visibility = View.VISIBLE
                    fragment.showEmptyView(shareState.errorIcon, shareState.errorMsg, ScopeLauncher(fragment, 0))
                } else if (shareState == ShareState.Loading) {
                    fragment.cardListHeader.visibility = View.GONE
                    fragment.roRecycler.visibility = View.GONE
                    fragment.progressBar.visibility = View.VISIBLE
                    fragment.emptyContainer.visibility = View.GONE
                } else if (shareState is Success) {
                    AppLogger.info("ExtShareLogs success, navigating to the container activity")
                    val cards = shareState.cards
                    val iContact = shareState.iContact
                    if (iContact == null) {
                        AppLogger.error("navigateToContainerIfContact iContact is null!")
                    } else if (iContact.isPerson() && iContact.isBravaTixUser()) {
                        if (!iContact.isConnected()) {
                            AppLogger.info("ExtShareLogs 1:1 contact but not connected")
                            val viewModel = fragment.mViewModel
                            viewModel.viewModelScope.launch { SendStartCoroutine(viewModel).run() }
                            return Unit
                        }
                        val viewId = cards.firstOrNull { card: Card ->
                            card.view_id == "com.bravatix.solochat"
                        }?.view_id
                        if (viewId != null) {
                            AppLogger.info("ExtShareLogs 1:1 connected contact")
                            val viewModel = fragment.mViewModel
                            viewModel.viewModelScope.launch { SendMessageCoroutine(viewModel, viewId).run() }
                            return Unit
                        }
                        AppLogger.error("navigateToContainerIfContact view id is null!")
                    }
                    val shareCards = shareState.cards
                    // An empty card list shows the generic error with a ScopeLauncher using
                    // selector 1, unlike the selector 0 used by the error states.
                    if (shareCards.isEmpty()) {
                        fragment.cardListHeader.visibility = View.GONE
                        fragment.roRecycler.visibility = View.GONE
                        fragment.progressBar.visibility = View.GONE
                        fragment.emptyContainer.visibility = View.VISIBLE
                        val string = fragment.getString(R.string.share_something_went_wrong)
                        fragment.showEmptyView(R.drawable.ic_doc_folder_error, string, ScopeLauncher(fragment, 1))
                    } else {
                        fragment.cardListHeader.visibility = View.VISIBLE
                        fragment.roRecycler.visibility = View.VISIBLE
                        fragment.progressBar.visibility = View.GONE
                        fragment.emptyContainer.visibility = View.GONE
                        // The adapter's cards are replaced wholesale, and the full-data
                        // notification then redraws every row.
                        fragment.shareCardListAdapter.cards.clear()
                        fragment.shareCardListAdapter.cards.addAll(shareCards)
                        fragment.shareCardListAdapter.notifyDataSetChanged()
                    }
                } else {
                    // Any ShareState not handled above throws here, so adding a new state needs a
                    // branch in this chain.
                    if (shareState !is InternalForwardingError) {
                        throw NoWhenBranchMatchedException()
                    }
                    fragment.roRecycler.visibility = View.GONE
                    fragment.progressBar.visibility = View.GONE
                    fragment.emptyContainer.visibility = View.VISIBLE
                    fragment.cardListHeader.visibility = View.GONE
                    fragment.showEmptyView(shareState.errorIcon, shareState.errorMsg, ScopeLauncher(fragment, 0))
                }
                Unit
            }
            else -> {
                // An empty post list stops the service. Otherwise the service is promoted to the
                // foreground with notification id 100 and a notification built from the posts.
                // Calling startForeground again with the same id updates that notification.
                val docList = argument as List<Post>
                val service = target as PostSenderService
                if (docList.isEmpty()) {
                    service.stopSelf()
                } else {
                    val applicationContext = service.applicationContext
                    service.startForeground(100, NotificationBuilder.create(applicationContext, docList).build())
                }
                Unit
            }
        }
    }
}
