/*
 * Serves as one listener object for four unrelated callbacks, and each callback casts the
 * constructor's target to the type it needs: an AudioPlayer for a network response, a WebViewCard
 * for a click, a MultiRoleHolder for a scanner failure and an AvatarImageViewWithAddPhoto for
 * photo visibility. An instance therefore works only for the callback that matches its target, and
 * any other callback throws ClassCastException at its first cast. The target is the only state
 * kept between calls.
 */
package app.webview

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.SpannedString
import android.view.View
import android.webkit.ValueCallback
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import app.attachment.AudioPlayer
import app.attachment2.MultiRoleHolder
import app.attachments.DismissClickListener
import app.debug.listeners.ClickDispatcher
import app.dialogs.DialogButtonClickListener
import app.pager.RoleBasedClickListener
import ui.DialogUtils
import app.util.fn.ValueConsumer
import com.fenvarix.BaseViewHolder
import com.fenvarix.CardClickListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.gson.JsonObject
import com.bravatix.models.Photo
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.views.AvatarImageViewWithAddPhoto
import net.BravaTix.BravaTix
import net.BravaTix.R
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

class CallbackHandler(private val target: Any): OnFailureListener, CardClickListener, Photo.IsPhotoShown,
    ValueConsumer {

    /**
     * Parses a JSON response with optional status, iid, available and message string fields, then
     * relays the result to the player's handler. A null or unsuccessful response is only logged.
     * Any exception during parsing or dispatch is logged and reported, not rethrown.
     */
    override fun accept(value: Any?) {
        val audioPlayer = target as AudioPlayer
        val response = value as Response<ResponseBody>?

        if (response != null && response.isSuccessful) {
            try {
                if (response.body() != null) {

                    // The body can be consumed only once, so it is read into a string a single
                    // time and parsed from that string.
                    val resp = response.body()!!.string()

                    val respObj = JSONObject(resp)
                    var status: String? = null
                    if (respObj.has("status")) {
                        status = respObj.getString("status")
                    }
                    var iid: String? = null
                    if (respObj.has("iid")) {
                        iid = respObj.getString("iid")
                    }
                    var availabilityStr: String? = null
                    if (respObj.has("available")) {
                        availabilityStr = respObj.getString("available")
                    }
                    var message: String? = null
                    if (respObj.has("message")) {
                        message = respObj.getString("message")
                    }

                    // The map keeps the first availability seen for an iid, and later responses
                    // never overwrite it. The entry is made only when both iid and available are
                    // present.
                    if (null != iid && availabilityStr != null) {
                        if (!audioPlayer.iidAvailabilityStatusMap.containsKey(iid)) {
                            audioPlayer.iidAvailabilityStatusMap[iid] = availabilityStr
                        }
                    }

                    // Only a status of success, in any case, produces a handler message. Other
                    // statuses stop after the map update above.
                    if (status != null && status.equals("success", ignoreCase = true)) {
                        // Send message to handler
                        val messageToHandler = Message()
                        val bundle = Bundle()
                        bundle.putString("iid", iid)
                        bundle.putString("message", message)

                        messageToHandler.data = bundle

                        // what becomes 1 only when available is true in any case. For example,
                        // status SUCCESS, iid a1 and available True give 1, while a missing or
                        // other value gives 0.
                        if (availabilityStr != null && availabilityStr.equals(
                                "true",
                                ignoreCase = true
                            )
                        ) {
                            messageToHandler.what = 1
                        } else {
                            messageToHandler.what = 0
                        }

                        // The message is sent only while the text in PLAY_PAUSE_BUTTON still
                        // equals the response's iid, ignoring case. Replies for an iid that has
                        // since been replaced are therefore dropped.
                        if ((audioPlayer.PLAY_PAUSE_BUTTON as EditText?)!!.getText().toString().equals(iid, ignoreCase = true)) {
                            (audioPlayer.handler as Handler).sendMessage(messageToHandler)
                        } else {
                            AppLogger.debug("Received IID response for old IID")
                        }


                    }

                } else {
                    AppLogger.error("checkIntouchIdAvailability: ResponseBody is null.")
                }

            } catch (ex: Exception) {
                AppLogger.error("checkIntouchIdAvailability: Crash! Reason: " + ex.message)
                AppUtils.reportException(ex, null, "Error while processing notification from MQTT.")
            }

        } else {
            AppLogger.error("checkIntouchIdAvailability: Network call unsuccessful")
        }
    }

    override fun onViewClick(
        baseViewHolder: BaseViewHolder,
        view: View
    ): Boolean {
        val webViewActivity = target as WebViewCard
        val data = JsonObject()
        var url: String? = null
        val input = webViewActivity.settingsHolder.urlInput?.text.toString()
        if (AppUtils.isEmptyString(input)) {
            val context = BravaTix.getAppContext()
            DialogUtils.showToast(context, 1, context.getString(R.string.unable_to_save_url))
        } else {
            url = if (!input.startsWith("http://",true) && !input.startsWith("https://",true)) {
                "https://$input"
            } else {
                input
            }
        }
        data.addProperty("link", url)
        webViewActivity.updateCardData(data)
        return true
    }

    /**
     * Completes the pending file callback from quaternary, if any, with null so it is released. It
     * then shows an alert, built from the fragment in secondary, whose retry button receives the
     * holder and the exception.
     */
    override fun onFailure(it: Exception) {
        AppLogger.error("startScanner exception: $it")
        val multiRoleHolder = target as MultiRoleHolder
        val callback = multiRoleHolder.quaternary as ValueCallback<Array<Uri>>?
        //call this if you don't use the data
        callback?.onReceiveValue(null)
        val frag = multiRoleHolder.secondary as Fragment
        AppUtils.showAlertDialog(
            frag.requireContext(),
            null,
            SpannedString(frag.getString(R.string.could_not_start_barcode_scanning)),
            frag.getString(R.string.click_to_try_again),
            DialogButtonClickListener(21, multiRoleHolder, it),
            frag.getString(R.string.ok),
            DismissClickListener(5),
            true,
            null,
            true
        )
    }

    /**
     * Picks the click listener from photo visibility, stretchToFit and shimmerStarted. When a
     * photo is shown, stretchToFit takes priority: it also sets FIT_XY and gives role 2, and
     * otherwise shimmer gives role 3. When no photo is shown, shimmer gives role 4. Every other
     * case gets ClickDispatcher(9).
     */
    override fun photoShown(isShown: Boolean) {
        val avatarView = target as AvatarImageViewWithAddPhoto
        if (isShown) {
            if (avatarView.stretchToFit) {
                avatarView.scaleType = ImageView.ScaleType.FIT_XY
                avatarView.setOnClickListener(RoleBasedClickListener(avatarView, 2))
            } else if (avatarView.shimmerStarted) {
                avatarView.setOnClickListener(RoleBasedClickListener(avatarView, 3))
            } else {
                avatarView.setOnClickListener(ClickDispatcher(9))
            }
        } else {
            if (avatarView.shimmerStarted) {
                avatarView.setOnClickListener(RoleBasedClickListener(avatarView, 4))
            } else {
                avatarView.setOnClickListener(ClickDispatcher(9))
            }
        }
    }
}
