/*
 * Runs one UI action on a document view, chosen by mode: setting a title or name, refreshing and
 * showing a toast, filling a contact or location from a JSON file, showing a message dialog,
 * clearing a field and passing an uploaded document on, or checking the media cache. target is
 * cast to the view type each mode expects and argument to that mode's value. Every such cast sits
 * outside the try blocks, so a mismatched pair throws out of run. The last branch hands its result
 * to a second task posted on the view's main handler.
 */
package androidx.camera.core.processing.concurrent

import app.vellevan.DismissClickListener
import app.attachment.DialogDismissListener
import app.attachment.LocationDocumentView
import callbacks.AttachmentCallback
import ui.DialogUtils
import androidx.appcompat.widget.PopupMenu
import com.prisavo.views.AudioDocumentView
import com.prisavo.views.ContactDocumentView
import com.prisavo.views.FileDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.models.ILocationResponse
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.GsonProvider
import kotlin.jvm.internal.Ref
import net.BravaTix.BravaTix
import android.view.View
import android.widget.Toast
import java.io.File
import net.BravaTix.R

// Shared runnable; [mode] selects the action run on [target] with [argument].
class DocumentViewTask(
    val mode: Int,
    val target: Any?,
    val argument: Any?,
) : Runnable {
    override fun run() {
        when (mode) {
            // argument must be a non-null Ref.ObjectRef, and its current element becomes the title
            // text.
            16 -> AppUtils.setText((target as AudioDocumentView).titleText, (argument!! as Ref.ObjectRef<String?>).element)
            17 -> {
                val view = target as AudioDocumentView
                val message = argument as String
                try {
                    view.refreshViews()
                    // The toast uses the application instance rather than the view's context.
                    DialogUtils.showToast(BravaTix.instance, Toast.LENGTH_LONG, message)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            20 -> {
                val view = target as ContactDocumentView
                val file = argument as File?
                try {
                    val avatar = view.avatarView
                    // The avatar is made visible before the file is read, so it stays visible even
                    // when reading or parsing fails.
                    if (avatar != null) {
                        avatar.visibility = View.VISIBLE
                    }
                    // A null file throws here, and the catch below only prints it.
                    val fileBytes: ByteArray = file!!.readBytes()
                    val fileContent = String(fileBytes, Charsets.UTF_8)
                    val contact = GsonProvider.gson
                        .fromJson(fileContent, IContact::class.java) as IContact?
                    if (contact != null) {
                        AppUtils.setText(view.infoView, AppUtils.getDisplayName(contact))
                        val contactAvatar = view.avatarView
                        contactAvatar?.iContact = contact
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            21 -> {
                val view = target as ContactDocumentView
                val message = argument as String
                try {
                    // If the dialog cannot be shown, the catch falls back to AppUtils.showMessage
                    // with the same text.
                    DialogUtils.showDialog(view.context, null, message, DismissClickListener(25))
                } catch (e: java.lang.Exception) {
                    AppUtils.showMessage(message)
                    e.printStackTrace()
                }
            }
            22 -> {
                val view = target as ContactDocumentView
                // The detail text is cleared before the callbacks hear of the document, and no
                // callback is made when none is registered.
                AppUtils.setText(view.detailView, "")
                val callbacks: AttachmentCallback? = view.mDocViewCallbacks
                callbacks?.onUploadSuccess(argument as Document?)
            }
            // This works like mode 16, but it sets nameView on a FileDocumentView.
            23 -> AppUtils.setText((target as FileDocumentView).nameView, (argument!! as Ref.ObjectRef<String?>).element)
            24 -> {
                val view = target as FileDocumentView
                val message = argument as String
                try {
                    view.refreshViews()
                    DialogUtils.showToast(BravaTix.instance, Toast.LENGTH_LONG, message)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            // First the title comes from the document name, or from the location_document_name
            // string when the name is empty. Second, a non-blank ui.label from the JSON file
            // replaces it. Step two runs only if step one threw nothing, so at most one exception
            // is printed and logged.
            25 -> {
                var exception: java.lang.Exception? = null
                val locationDoc = target as LocationDocumentView
                try {
                    val mDocument = locationDoc.mDocument
                    var name = mDocument?.name
                    if (AppUtils.isEmpty(name)) {
                        val context = locationDoc.context
                        name = context?.getString(R.string.location_document_name)
                    }
                    val titleView = locationDoc.titleView
                    var trimmedName: String? = null
                    if (name != null) {
                        // replace removes every ".json", so "home.json" becomes "home".
                        trimmedName = name.replace(".json", "")
                    }
                    AppUtils.setText(titleView, trimmedName)
                } catch (e: java.lang.Exception) {
                    exception = e
                }
                if (exception == null) {
                    // A null file leaves the name from step one and returns without logging.
                    val file = argument as File? ?: return
                    try {
                        val locationResponse = GsonProvider.gson
                            .fromJson(String(file.readBytes(), Charsets.UTF_8), ILocationResponse::class.java) as ILocationResponse
                        val ui = locationResponse.ui
                        val label = ui?.label
                        if (label != null && !label.isBlank()) {
                            AppUtils.setText(locationDoc.titleView, label)
                        }
                    } catch (e: java.lang.Exception) {
                        exception = e
                    }
                }
                if (exception != null) {
                    exception.printStackTrace()
                    AppLogger.log("LocationDocLogs: setLocationName exception: $exception")
                }
            }
            26 -> {
                val locationDoc = target as LocationDocumentView
                val message = argument as String
                try {
                    // This mirrors mode 21, but it uses a DialogDismissListener and the location
                    // view's context.
                    DialogUtils.showDialog(locationDoc.context, null, message, DialogDismissListener(0))
                } catch (e: java.lang.Exception) {
                    AppUtils.showMessage(message)
                    e.printStackTrace()
                }
            }
            27 -> {
                val locationDoc = target as LocationDocumentView
                // This mirrors mode 22, clearing locationView before the callbacks are told.
                AppUtils.setText(locationDoc.locationView, "")
                val callbacks: AttachmentCallback? = locationDoc.mDocViewCallbacks
                callbacks?.onUploadSuccess(argument as Document?)
            }
            28 -> {
                val view = target as MediaDocumentView
                val message = argument as String
                try {
                    // MediaDocumentView is refreshed through refreshViewState, and a failure there
                    // skips the toast.
                    view.refreshViewState()
                    DialogUtils.showToast(BravaTix.instance, Toast.LENGTH_LONG, message)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            else -> {
                val view = target as MediaDocumentView
                val cacheManager = view.mMediaCacheManager
                val context = view.hostContext
                val document = view.document!!
                // The cache check runs on the thread running this task. document must be non-null,
                // or the !! throws.
                val cached = cacheManager.isDocumentCached(context, document)
                // The result reaches the popup menu only through the posted task, together with
                // the constant 3.
                view.mMainHandler.post(androidx.work.impl.DocumentCacheStateTask(view, argument as PopupMenu?, cached, 3))
            }
        }
    }

}
