package viewers

import android.app.Activity
import android.content.Intent
import app.attachment.DocumentViewParent
import com.bravatix.fullscreenimageview.FullScreenImageActivity
import com.bravatix.models.Document
import com.bravatix.nextgencontactdetailsview.models.IViewer
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager

/**
 * Opens documents in the app's own viewers.
 */
object AppGlobals {

    /**
     * Shows an image document full screen. The document goes into the cache as a one-item list
     * and only its key travels in the intent; the viewer's role, the parent and the sender decide
     * which actions the viewer offers. interactionSource tells where the open came from.
     */
    @JvmStatic
    fun openImageViewer(
        activity: Activity,
        document: Document,
        viewer: IViewer?,
        interactionSource: String?,
        parentIuid: String?,
        parentSourceIuid: String?,
        parent: DocumentViewParent?
    ) {
        val key = AppUtils.generateUniqueKey()
        CacheManager.put(arrayListOf(document), key)
        val intent = Intent(activity, FullScreenImageActivity::class.java)
        intent.putExtra("com.bravatix.intent.extras.keyToDocumentsArrayObject", key)
        intent.putExtra("com.bravatix.intent.extras.keyToDocumentsSelectedPosition", 0)
        if (parent != null) {
            intent.putExtra("extras_caller", parent)
        }
        val viewerAbbr = viewer?.role?.abbr
        val viewerIuid = viewer?.user?.getUser_iuid()
        if (viewerAbbr != null && viewerIuid != null && document.byUserIuid != null) {
            intent.putExtra("com.bravatix.intent.extras.parcelable.iviewer_abbr", viewerAbbr)
            intent.putExtra("com.bravatix.intent.extras.parcelable.iviewer_iuid", viewerIuid)
            intent.putExtra("com.bravatix.intent.extras.parcelable.image.sender_iuid", document.byUserIuid)
        }
        if (parentIuid != null) {
            intent.putExtra("com.bravatix.intent.extras.parcelable.image.parent_iuid", parentIuid)
        }
        if (parentSourceIuid != null) {
            intent.putExtra("com.bravatix.intent.extras.parcelable.image.parent_source_iuid", parentSourceIuid)
        }
        activity.startActivity(intent)
    }
}
