package launchers

import android.app.Activity
import android.content.Intent
import com.bravatix.activities.full_doc_edit.FullDocumentEditActivity
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager

/** Opens screens that work on a list of documents. */
object DocumentLauncher {

    /**
     * Opens FullDocumentEditActivity on the documents (handed over through CacheManager), showing
     * the media or the other documents; the edited list comes back under requestCode.
     */
    @JvmStatic
    fun openFullDocumentEdit(activity: Activity, documents: List<Document>, isMediaDocumentEdit: Boolean,
                             requestCode: Int, source: String) {
        val key = AppUtils.generateUniqueKey()
        CacheManager.put(documents, key)
        val intent = Intent(activity, FullDocumentEditActivity::class.java)
        intent.putExtra("icache_document_key", key)
        intent.putExtra("is_media_document_edit", isMediaDocumentEdit)
        intent.putExtra("extras_source", source)
        activity.startActivityForResult(intent, requestCode)
    }
}
