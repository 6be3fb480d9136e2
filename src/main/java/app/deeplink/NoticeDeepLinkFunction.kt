/*
 * Builds and starts a SingleNoticeActivity intent for a notice share link when the type is 0, and
 * any other type does nothing. The share-link response provides the role's abbr and key, the
 * dispatcher serves as context, and a JsonElement holds the notice payload.
 */
package app.deeplink

import com.google.gson.JsonElement
import com.bravatix.cardfragments.notice.SingleNoticeActivity
import com.bravatix.cardfragments.notice.SingleNoticeApiResponse
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.models.ShareLinkTypeResponse
import com.bravatix.utils.GsonProvider
import android.content.Intent

// Opens the notice of a notice share link (type 0: the link's answer, the dispatcher, its data).
class NoticeDeepLinkFunction(private val first: Any, private val second: Any, private val third: Any, private val type: Int) : () -> Unit {
    override fun invoke() {
        when (type) {
            0 -> {

                val model = first as ShareLinkTypeResponse
                // With a null role, both abbr and key are null and get stored as null string
                // extras.
                val abbr = model.role?.abbr
                val key = model.role?.key
                // The payload is parsed into a SingleNoticeApiResponse and turned back into JSON
                // at 365. Only fields that the class maps make it into the extra.
                val noticeApiResponse = GsonProvider.getGson().fromJson((third as JsonElement).toString(), SingleNoticeApiResponse::class.java)
                val context = second as DeepLinkDispatcher
                val intent = Intent(context, SingleNoticeActivity::class.java)
                // A failure while adding extras is only logged. The activity still starts with
                // whatever extras were added before the failure.
                try {
                    intent.putExtra("key:single_notice_api_response_json", GsonProvider.getGson().toJson(noticeApiResponse))
                    intent.putExtra("key:single_notice_api_response_abbr", abbr)
                    intent.putExtra("key:single_notice_api_response_key", key)
                    intent.putExtra("focus_on_post", true)
                    intent.putExtra("should_open_keyboard", false)
                    intent.putExtra("key:view_post_partially", false)
                } catch (e: Exception) {
                    com.bravatix.utils.AppLogger.logError("Error while instantiating intent for single notice activity, error: " + e.message)
                }

                // The activity starts from the dispatcher without extra flags, so it stacks on top
                // of the dispatcher.
                context.startActivity(intent)


            }
        }
    }
}
