/*
 * Runs one job chosen by the integer kind, casting payload and extra to whatever that branch
 * expects, so a caller that passes the wrong types makes run throw. Kind 0 decodes a JSON chat
 * message from UTF-8 bytes, stores it and posts an MqttEventPayload on RxEventBus. The other kinds
 * refresh or fill debug views, check a username, set up an identity pager, load a full-screen
 * image, show activity logs, report an API error or show the soft keyboard. A kind with no branch
 * does nothing, and runs share no state beyond the three constructor values.
 */
package app.chat.observers

import android.database.MatrixCursor
import android.os.Handler
import android.text.Editable
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.bravatix.adapters.CardPagerAdapter
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.IChatMessage
import com.bravatix.chat.models.IChatMessagesResponse
import com.eltavik.debug.DebugViewActivity
import com.bravatix.models.ApiError
import com.bravatix.models.Document
import com.bravatix.models.Identity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.DocumentUtils
import com.bravatix.utils.GsonProvider
import com.eltavik.helperclasses.AccountDataStore
import com.bravatix.views.LinePageIndicator
import app.activitylog.ActivityLogFragment
import app.core.ImageLoadRequest
import app.dialogs.ConnectionSharingDialog
import app.dialogs.IdentityPageChangeListener
import app.dialogs.ContactIdDialogFragment
import app.dialogs.SwitchingTextWatcher
import app.fullscreen.FullScreenImageFragment
import app.fullscreen.GifLoadListener
import app.fullscreen.HdImageLoadListener
import app.fullscreen.ImageLoadListener
import app.location.ui2.AddEditPinDialog
import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import app.libraries.ElementDispatcher
import app.login.NoticeCardImplementation
import net.BravaTix.R

// Runs one of several small tasks, chosen by kind, on its two arguments.
class TaskRunnable(val kind:Int, val payload:Any?, val extra:Any?) : Runnable {

    /**
     * Takes the same values in reverse order; here payload is typed as a nullable String.
     */
    constructor(extra: Any?, payload: String?, kind: Int) : this(kind, payload, extra)

    override fun run() {
        when(kind) {

            // Kind 0: payload is the topic string and extra is the raw message bytes.
            0-> {
                val msgArrivedOnTopic = this.payload as String
                // The event's iuid starts as the topic and is replaced below by the message's
                // sourceIuid when that is non-null.
                val payload = MqttEventPayload(msgArrivedOnTopic)
                val data = this.extra as ByteArray
                val string = String(data, Charsets.UTF_8)
                val msgPayload = GsonProvider.getGson().fromJson(
                    string,
                    IChatMessagesResponse::class.java
                ) as IChatMessagesResponse
                // Only the first message is used; a null or empty list yields null, and then
                // nothing is stored or posted.
                val messages = msgPayload.mIChatMessages
                val iChatMessage = if (messages != null) {
                    messages.firstOrNull() as IChatMessage?
                } else {
                    null
                }
                if (iChatMessage != null) {
                    // The message came from the server, so it is marked synced and uploaded before
                    // being written.
                    iChatMessage.isSyncedWithServer = true
                    iChatMessage.iChatMessageLocalStatus = IChatMessage.STATUS_UPLOADED
                    val sourceIuid = iChatMessage.sourceIuid
                    if (sourceIuid != null) {
                        payload.iuid = sourceIuid
                    }
                    val isSentBySelf = iChatMessage.isSentBySelf()
                    payload.valueMap["isSentBySelf"] = isSentBySelf
                    // The returned flag picks the event name: true posts the new-message event,
                    // false the update event; both post the same payload with isSentBySelf set.
                    val messageInserted = IChatMessageManager.writeIChatMessage_SourceServer(iChatMessage)
                    if (messageInserted) {
                        payload.valueMap["event"] = "onNewIChatMessageReceivedFromMqttSocket"
                        RxEventBus.post(payload)
                    } else {
                        payload.valueMap["event"] = "onIChatMessageUpdatedFromMqtt"
                        RxEventBus.post(payload)
                    }
                }
            }
            7-> {
                DebugViewActivity.postRefresh(payload as DebugViewActivity, extra as Handler)
            }
            // Kind 8: a null value is skipped, so the debug field keeps its old text.
            8-> {
                val v = payload as String?
                val activity = extra as DebugViewActivity
                if (v != null) {
                    activity.showValue(v, R.id.debug_frequents)
                }
            }
            // Kind 15: payload is a watcher whose target must be a ContactIdDialogFragment, and
            // extra is the edited text.
            15->{
                val id = payload as SwitchingTextWatcher
                val text = extra as Editable
                val fragment = id.target as ContactIdDialogFragment
                try {
                    var mci = fragment.contact.getMci()
                    // An Identity contact with an empty mci falls back to the mci from
                    // AccountDataStore; other contacts pass their own mci unchanged.
                    if (AppUtils.isEmptyText(mci) && fragment.contact is Identity) {
                        mci = AccountDataStore.getMci()
                    }
                    fragment.presenter.checkUsername(mci, text.toString(), fragment)
                } catch (e: IllegalArgumentException) {
                    if (fragment.isAdded) {
                        fragment.showError(e.message)
                        e.printStackTrace()
                    }
                }
            }
            // Kind 17: the adapter is sized from the pager's width at the moment run executes.
            17->{
                val fragment = payload as ConnectionSharingDialog
                val adapter = CardPagerAdapter(fragment.requireContext(), fragment.identities, fragment.identityPager.width)
                fragment.identityPager.adapter = adapter
                fragment.identityPager.currentItem = fragment.selectedIndex
                // The indicator is looked up in the view passed as extra and stored on the
                // fragment before use.
                fragment.pageIndicator = (extra as View).findViewById<LinePageIndicator>(R.id.identities_page_indicator)
                val cards = fragment.identities
                // A null list leaves the indicator's visibility as it was; with two identities it
                // is shown, and with one or none it is hidden.
                if (cards != null) {
                    if (cards.size > 1) {
                        fragment.pageIndicator.visibility = View.VISIBLE
                    } else {
                        fragment.pageIndicator.visibility = View.GONE
                    }
                }
                fragment.identityPager.addOnPageChangeListener(IdentityPageChangeListener(fragment))
                // The indicator is bound only after the adapter and current item are set, so it
                // reflects the pager's contents.
                fragment.pageIndicator.setViewPager(fragment.identityPager)
            }
            // Kind 22: payload is the document to show, and extra is the full-screen fragment.
            22->{
                val document = payload as Document
                val thumbnailUrl: String?
                val hdUrl: String?
                val localUri: String?
                try {
                    thumbnailUrl = document.getThumbnail()?.getUrl()
                    hdUrl = document.getHd()?.getUrl()
                    // The document's localUri is preferred, with localUriToBeUploaded as the
                    // fallback.
                    localUri = document.localUri ?: document.localUriToBeUploaded
                } catch (e: Exception) {
                    AppLogger.error("Error while loading full screen image with remote url, error: " + e.message)
                    return
                }
                val fragment = extra as FullScreenImageFragment
                val loadListener: ImageLoadListener
                val statusListener: HdImageLoadListener
                val thumbnailKey: Key?
                val hdKey: Key?
                val gifListener: GifLoadListener
                val gif: Boolean
                try {
                    // A thumbnail alone is not enough; loading needs either an hd url or a local
                    // uri.
                    if (hdUrl == null && localUri == null) {
                        AppLogger.logError("error while loading image from document model: both local and hd url not found")
                        fragment.showError()
                        return
                    }
                    loadListener = ImageLoadListener(fragment, 0)
                    statusListener = HdImageLoadListener(fragment, document)
                    thumbnailKey = DocumentUtils.imageKeyFor(document, false)
                    hdKey = DocumentUtils.imageKeyFor(document, true)
                    gifListener = GifLoadListener(fragment, hdUrl, localUri, hdKey, statusListener)
                    val requests = Glide.with(fragment.requireContext())
                    // Clearing the previous Glide request and drawable keeps an earlier image from
                    // showing while the new one loads.
                    requests.clear(fragment.image)
                    fragment.image.setImageDrawable(null)
                    gif = document.isGif()
                } catch (e: Exception) {
                    AppLogger.error("Error while loading full screen image with remote url, error: " + e.message)
                    return
                }
                val callback = fragment.callbackDispatcher
                try {
                    // A GIF loads through Glide directly, preferring the local uri over the hd
                    // url, and returns before the ImageLoadRequest path.
                    if (gif) {
                        var request = Glide.with(fragment.requireContext()).asGif().load(localUri ?: hdUrl)
                        // The thumbnail is loaded first only when present.
                        if (thumbnailUrl != null) {
                            request = request.thumbnail(Glide.with(fragment.requireContext()).asGif().load(thumbnailUrl))
                        }
                        request.listener(gifListener).into(fragment.image)
                        return
                    }
                    // A non-GIF goes through ImageLoadRequest with the hd url and local uri.
                    val request = ImageLoadRequest(fragment.image, hdUrl, localUri)
                    // Videos are loaded without the progress dispatcher.
                    request.dispatcher = if (!document.isVideo()) callback else null
                    if (thumbnailUrl != null) {
                        request.thumbnailUrl = thumbnailUrl
                    }
                    // Load errors report to the hd status listener, while thumbnail results go to
                    // the plain load listener.
                    request.errorListener = statusListener
                    request.thumbnailListener = loadListener
                    request.load()
                } catch (e: Exception) {
                    AppLogger.error("Error while loading full screen image with remote url, error: " + e.message)
                }
            }
            23->{
                val url = payload as String
                FullScreenImageFragment.handleImageUrl(extra as FullScreenImageFragment, url)
            }
            24->{
                // Kind 24: reading value runs the cursor holder's initializer if it has not run
                // yet.
                val result = extra as NoticeCardImplementation
                val cursor = (result.cursorHolder as Lazy<*>).value as MatrixCursor
                val fromCache = result.fromCache
                val fragment = (payload as ElementDispatcher).fragment as ActivityLogFragment
                try {
                    // fromCache is set before the cursor is applied, so applyCursor and
                    // showActivityLogs see the current flag.
                    fragment.fromCache = fromCache
                    ActivityLogFragment.applyCursor(fragment, cursor)
                    fragment.showActivityLogs()
                } catch (e: Exception) {
                    // Failures here are only printed, leaving the fragment as far as it got.
                    e.printStackTrace()
                }
            }
            25->{
                // Kind 25: any throwable is wrapped in an ApiError and passed to the shared error
                // handler.
                val error = extra as Throwable
                AppUtils.handleApiError(ApiError(error))
            }
            // Kind 27: asks the input method service to show the keyboard for the EditText passed
            // as extra.
            27->{
                val controller = payload as AddEditPinDialog
                (controller.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(extra as EditText, 1)
            }
        }
    }
}
