/*
 * Receives the result of a document load for a CreateNoticeActivity. On success it plays the
 * resource through VideoPlayerLauncher; on failure it starts FullScreenImageActivity for result
 * with requestRemoveDocument. Both branches of each when make the same call, so actionType does
 * not change the outcome.
 */
package com.bravatix.activities

import app.attachment.DocumentResultListener
import com.bravatix.fullscreenimageview.FullScreenImageActivity
import com.bravatix.models.Document

class DocumentActionListener
constructor(val actionType: Int,
            val activity: CreateNoticeActivity,
            val document: Document): DocumentResultListener {


    override fun onSuccess(resource: Document) {
        when (actionType) {
            // The !! throws if mActivity is null.
            0 -> VideoPlayerLauncher.playDocument(activity.mActivity!!, resource, null, null, null, resource.iuid)
            else -> VideoPlayerLauncher.playDocument(activity.mActivity!!, resource, null, null, null, resource.iuid)
        }
    }

    override fun onFailure2(errorState: Document?) {
        when (actionType) {
            0 ->{
                // If errorState is null, the document given to the constructor is shown instead.
                FullScreenImageActivity.startForResult(activity, arrayListOf(errorState ?: document), activity.requestRemoveDocument)
            }
            else ->{
                FullScreenImageActivity.startForResult(activity, arrayListOf(errorState ?: document), activity.requestRemoveDocument)
            }
        }

    }
}
