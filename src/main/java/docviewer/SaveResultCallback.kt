/*
 * Handles a successful save response without reading its body: with a request id it sends
 * SAVE_SUCCESS and a status, requestId and message JSON to the web app via the activity's bridge,
 * then finishes the activity when finish is set.
 */
package docviewer

import net.eltavik.otheractivities.doc_viewer.DocumentViewerActivity
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import retrofit2.Response
import org.json.JSONObject

class SaveResultCallback(
    private val requestId: String?,
    private val activity: DocumentViewerActivity,
    private val finish: Boolean
) : Consumer<Response<ResponseBody>> {

    override fun accept(body: Response<ResponseBody>) {
        if (requestId != null) {

            val status = "SUCCESS"

            val message = "Success"

            JSONObject().apply {
                put("status", status)
                put("requestId", requestId)
                put("message", message)
                activity.docViewerBridge.sendCommand("SAVE_SUCCESS", toString())
            }
        }

        if (finish) {
            activity.finish()
        }
    }
}
