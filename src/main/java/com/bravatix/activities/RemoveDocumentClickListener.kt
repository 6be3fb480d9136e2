package com.bravatix.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import com.bravatix.fullscreenimageview.FullScreenImageActivity
import com.bravatix.models.Document
import com.bravatix.utils.AppUtils
import com.bravatix.utils.CacheManager

/**
 * The close icon on an attachment preview of CreateNoticeActivity (screen 0) or EditChatActivity
 * (screen 1): the document opens in the full-screen viewer in edit mode, whose remove action
 * returns it to the screen under request code 22, where it is taken off.
 */
class RemoveDocumentClickListener(val screen: Int, val document: Document, val activity: Activity) : View.OnClickListener {

    override fun onClick(v: View) {
        val key = AppUtils.generateUniqueKey()
        CacheManager.put(arrayListOf(document), key)
        val intent = Intent(activity, FullScreenImageActivity::class.java)
        intent.putExtra("com.bravatix.intent.extras.keyToDocumentsArrayObject", key)
        intent.putExtra("com.bravatix.intent.extras.keyToDocumentsSelectedPosition", 0)
        intent.putExtra("com.bravatix.intent.extras.is_for_edit_screen", true)
        val requestCode = if (screen == 0) {
            (activity as CreateNoticeActivity).requestRemoveDocument
        } else {
            (activity as EditChatActivity).deleteDocumentRequestCode
        }
        activity.startActivityForResult(intent, requestCode)
    }
}
