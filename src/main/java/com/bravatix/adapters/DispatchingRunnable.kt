package com.bravatix.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.pm.ShortcutManagerCompat
import app.attachments.AttachFailureTask
import app.attachments.AttachmentPickerSheet
import app.attachments.AttachmentResultTask
import app.attachments.AttachmentRunnable
import app.contactfile.Contacts
import app.contacts.sync.ContactSyncManager
import app.dispatch6.AppShortcuts
import app.dispatch6.SharingShortcuts
import app.feed.query.DatabaseProvider
import app.location.ui.LocationUiData
import app.videocompression.ErrorLogger
import com.bravatix.activities.camera.InTouchCameraActivity
import com.bravatix.activities.versionmigration.CriticalVersionMigratorScreen
import com.bravatix.models.ContactSearchResults
import com.bravatix.models.ContactsPickerOptions
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.DialogCallback
import com.google.common.util.concurrent.ListenableFuture
import docviewer.DocViewerBridge
import net.BravaTix.services.SyncService
import org.json.JSONObject
import scanner.ScanResult
import java.io.File

/**
 * One small job (a background task or a main-thread post) picked by kind. target and arg are what
 * the caller hands over for that kind; the comment at each branch names them.
 */
class DispatchingRunnable(private val kind: Int, private val target: Any?, private val arg: Any?) : Runnable {

    override fun run() {
        when (kind) {
            // ContactPickerAdapter, ContactSearchResults: keep the picked result in the recents.
            0 -> try {
                (target as ContactPickerAdapter).dataSetObserver
                    .upsert((arg as ContactSearchResults).toIContact(), false, false, false)
            } catch (e: Exception) {
                AppLogger.w(e, "addResultToRecent: Crash while saving recent selected contacts(1) Reason: ")
            }
            // DocumentViewHolder, Document: show the download progress.
            1 -> (target as DocumentViewHolder).progressBar.progress = (arg as Document).percentageProgress
            // PlankDocumentViewHolder, Document: show the download progress.
            2 -> (target as PlankDocumentViewHolder).plankView.progressBar.progress =
                (arg as Document).percentageProgress
            // Context, DialogCallback: the overlay permission is checked once more, 5 s after it
            // was asked for; without it the dialog counts as cancelled.
            7 -> {
                val callback = arg as DialogCallback?
                if (Settings.canDrawOverlays(target as Context)) {
                    AppUtils.prepareOverlay()
                    AppUtils.handleOverlayPermission(target)
                    callback?.onSuccess()
                } else {
                    callback?.onCancel()
                }
            }
            // Activity or dialog options, EditText: focus the input and open the keyboard.
            8, 9 -> {
                val editText = arg as EditText
                editText.requestFocus()
                val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            }
            // NextGenContactDetailsView, emoji (already set on the contact): store the changed
            // contact with its recent entry.
            10 -> (target as NextGenContactDetailsView).contact?.let {
                DatabaseProvider.getAppDatabase().topicDao.upsert(it, false, false, false)
            }
            // NextGenContactDetailsViewPresenter, IContact: record the opened contact in recents.
            13 -> try {
                DatabaseProvider.getAppDatabase().topicDao.upsert(arg as IContact, false, false, false)
            } catch (e: Exception) {
                ErrorLogger.log(e, "Exception while updating recent in feed (2): ")
            }
            // AppShortcuts: publish the launcher shortcuts, then the direct-share targets after
            // them.
            14 -> {
                val shortcuts = target as AppShortcuts
                val list = listOfNotNull(
                    shortcuts.createNewContactShortcut(),
                    shortcuts.createScanQrShortcut(),
                    shortcuts.createScanBusinessCardShortcut(),
                    shortcuts.createNewChatShortcut()
                )
                ShortcutManagerCompat.setDynamicShortcuts(shortcuts.context, list)
                SharingShortcuts.pushDirectShareTargets(list.size, shortcuts.context)
            }
            // SyncService, start Intent: run the sync, then stop the service.
            15 -> {
                val service = target as SyncService
                val intent = arg as Intent?
                service.startTime = System.currentTimeMillis()
                try {
                    val serviceId = AppUtils.randomString(16)
                    service.syncTracker.putField("service_id", serviceId)
                    ContactSyncManager(service).performSync(
                        "sync_service",
                        intent?.getStringExtra(AppUtils.EXTRA_SYNC_INITIATOR),
                        serviceId,
                        intent?.getStringArrayExtra(AppUtils.EXTRA_SYNC_STEPS)
                    )
                } catch (e: Exception) {
                    ErrorLogger.log(e, "SYNC: SyncService: sync exception: ")
                }
                service.closed = true
                service.stopSelf()
            }
            // InTouchCameraActivity, ListenableFuture<ProcessCameraProvider>: bind the preview and
            // the capture use case to the chosen lens.
            18 -> {
                val activity = target as InTouchCameraActivity
                try {
                    @Suppress("UNCHECKED_CAST")
                    val provider = (arg as ListenableFuture<ProcessCameraProvider>).get()
                    activity.cameraProvider = provider
                    val preview = Preview.Builder().build()
                    preview.setSurfaceProvider(activity.previewView!!.surfaceProvider)
                    val capture = ImageCapture.Builder().setFlashMode(activity.flashMode).build()
                    activity.imageCapture = capture
                    val selector =
                        if (activity.lensFacing) CameraSelector.DEFAULT_FRONT_CAMERA else CameraSelector.DEFAULT_BACK_CAMERA
                    provider.unbindAll()
                    activity.camera = provider.bindToLifecycle(activity, selector, preview, capture)
                } catch (e: Exception) {
                    AppLogger.logError("InTouchCameraLogs", "initCamera exception: $e")
                }
            }
            // JSON message from the web app, DocViewerBridge: hand it to the viewer screen.
            19 -> {
                val bridge = target as DocViewerBridge
                try {
                    val message = JSONObject(arg as String)
                    val data = message.optString("data")
                    when (message.optString("type")) {
                        "READY" -> {
                            bridge.loaded = true
                            bridge.sendCommand(
                                "LOAD_DOCUMENT",
                                JSONObject().put("content", bridge.requestId).put("permissions", bridge.permissions).toString()
                            )
                        }
                        "DOCUMENT_UPDATED" -> bridge.callback?.onDocumentUpdated(
                            data, message.optString("requestId", null), message.optBoolean("isFinal")
                        )
                        "UNSAVED_CHANGES" -> bridge.callback?.setUnsavedChanges(message.optBoolean("data"))
                        "CLOSE" -> bridge.callback?.onCloseRequested(data, message.optBoolean("showConfirmation"))
                        else -> AppLogger.log("DocViewerBridgeLogs", "Unknown message: $arg")
                    }
                } catch (e: Exception) {
                    AppLogger.error("DocViewerBridgeLogs", "sendMessage exception: $e")
                }
            }
            // IdentityDetailsActivity, LinearLayout: once the identity card is laid out, show the
            // page from its top.
            20 -> ((arg as LinearLayout).parent as? View)?.scrollTo(0, 0)
            // CriticalVersionMigratorScreen, error code: show the failed state.
            22 -> (target as CriticalVersionMigratorScreen).showErrorState(arg as String)
            // ScanResult, AttachmentPickerSheet: the scanned PDF (or page images) as documents.
            26 -> {
                val sheet = arg as AttachmentPickerSheet
                try {
                    val scan = target as ScanResult
                    val uris = scan.pdf?.let { listOf(it.uri) } ?: scan.pages.filterIsInstance<Uri>()
                    val documents = ArrayList<Document>()
                    for (uri in uris) {
                        val path = AppUtils.getPathFromUri(sheet.requireContext().contentResolver, uri)
                        Document.addDocumentFromLocalFileToList(documents, path ?: uri.toString())
                    }
                    sheet.mainHandler.post(AttachmentRunnable(sheet, documents, 0))
                } catch (e: Exception) {
                    sheet.mainHandler.post(AttachFailureTask(e, sheet, 0))
                }
            }
            // LocationUiData, AttachmentPickerSheet: the picked place as a location document.
            27 -> {
                val sheet = arg as AttachmentPickerSheet
                try {
                    val location = target as LocationUiData
                    val label = location.locationLabel ?: location.formatAddress() ?: "Location"
                    val file = File(sheet.requireContext().cacheDir, "location_" + System.currentTimeMillis() + ".json")
                    file.writeText(
                        JSONObject()
                            .put("latitude", location.latLng.latitude)
                            .put("longitude", location.latLng.longitude)
                            .put("label", label)
                            .toString()
                    )
                    val document = Document()
                    document.setLocalUriWithExtraInfo(file.absolutePath, label)
                    document.setType("location")
                    document.setMimetype("application/json")
                    sheet.mainHandler.post(AttachmentResultTask(sheet, arrayListOf(document), 0))
                } catch (e: Exception) {
                    sheet.mainHandler.post(AttachFailureTask(e, sheet, 3))
                }
            }
            // Contact picker ActivityResult, AttachmentPickerSheet: each picked contact as a card.
            28 -> {
                val sheet = arg as AttachmentPickerSheet
                try {
                    val contacts = ContactsPickerOptions.getSelectedContactsFromIntent((target as ActivityResult).data)
                    val documents = ArrayList<Document>()
                    for (contact in contacts ?: emptyList<IContact>()) {
                        // The contact's file is written first: its upload reads it from local_uri.
                        val file = Contacts.createContactFile(sheet.resources, contact) ?: continue
                        documents.add(
                            Document(contact.nameForDisplay + ".vcard", listOf(contact), null, Document.DocType.CONTACT).apply {
                                mimetype = "application/vnd.bravatix.jcf+json"
                                setLocalUriToBeUploaded(Uri.fromFile(file).toString())
                            }
                        )
                    }
                    sheet.mainHandler.post(AttachmentResultTask(sheet, documents, 2))
                } catch (e: Exception) {
                    sheet.mainHandler.post(AttachFailureTask(e, sheet, 5))
                }
            }
            // ProgressBar, Document: show the download progress.
            else -> (target as ProgressBar).progress = (arg as Document).percentageProgress
        }
    }
}
