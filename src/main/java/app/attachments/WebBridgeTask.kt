package app.attachments

import android.view.View
import app.cards2.WebCardBridge
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import com.bravatix.sharefromexternal.view.ShareCardListViewActivity
import com.bravatix.utils.AppUtils
import org.json.JSONObject

/**
 * Work posted to the main thread. [kind] says what [first] and [second] hold:
 * 2: sharing fragment and its edit text - open the keyboard on the field;
 * 3: a JSON message {"type", "data"} from the web card and its bridge - hand "data" to the
 *    bridge's handler registered for "type" (a message of a type without handler is dropped);
 * 5: the sharing screen and a phone number - open the SMS app for that number;
 * 6: the same for the in-app share screen.
 */
class WebBridgeTask(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val fragment = first as CardSharingFragment
                AppUtils.showKeyboard(fragment.context, second as View)
            }
            3 -> {
                val message = JSONObject(first as String)
                @Suppress("UNCHECKED_CAST")
                val handler = (second as WebCardBridge).handlers[message.optString("type")] as? (JSONObject?) -> Unit
                handler?.invoke(message.optJSONObject("data"))
            }
            5 -> HandleSharingActivity.openSmsForNumber(first as HandleSharingActivity, second as String)
            6 -> ShareCardListViewActivity.openSmsForNumber(first as ShareCardListViewActivity, second as String)
        }
    }
}
