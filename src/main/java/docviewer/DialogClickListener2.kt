/*
 * Acts on a dialog button click in a mode set by the public constructor used. Mode 0 retries the
 * document update through the activity; other modes report the error to the web app and may finish
 * the activity. Both paths dismiss the dialog if one is passed.
 */
package docviewer

import android.content.DialogInterface
import net.eltavik.otheractivities.doc_viewer.DocumentViewerActivity
import org.json.JSONObject

/**
 * Public constructors differ only in parameter order: request id first gives mode 1, activity
 * first gives mode 0.
 */
class DialogClickListener2 private constructor(
    private val mode: Int,
    private val requestId: String?,
    private val activity: DocumentViewerActivity,
    private val message: String,
    private val finish: Boolean
) : DialogInterface.OnClickListener {

    /** Reports the error to the web app when clicked. */
    constructor(
        requestId: String?,
        activity: DocumentViewerActivity,
        message: String,
        finish: Boolean
    ) : this(1, requestId, activity, message, finish)

    /** Retries the document update when clicked. */
    constructor(
        activity: DocumentViewerActivity,
        requestId: String?,
        message: String,
        finish: Boolean
    ) : this(0, requestId, activity, message, finish)

    override fun onClick(di: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                activity.updateDocument(message, requestId, finish)
                di?.dismiss()
            }
            else -> {
                if (requestId != null) {

                    val status = "ERROR"

                    JSONObject().apply {
                        put("status", status)
                        put("requestId", requestId)
                        put("message", message)
                        // Sent inside apply, so toString serializes the object after all three
                        // fields are set.
                        activity.docViewerBridge.sendCommand("REQUEST_ERROR", toString())
                    }
                }

                if (finish) {
                    activity.finish()
                }

                di?.dismiss()
            }
        }
    }
}
