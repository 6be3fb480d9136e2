/*
 * A Glide request listener that records the result of caching one document image in
 * DocumentCacheManager and passes it to that document's listeners. Each callback sets the
 * document's download state, stores the document in documentsByIuid, removes its entry from
 * imageTasks, and then notifies every listener in listenersByIuid.
 */
package com.bravatix.utils

import android.graphics.drawable.Drawable
import app.download.DocumentDownloadListener
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bravatix.models.Document
import java.io.File
import net.BravaTix.R

class DocumentImageListener(
    private val document: Document,
    private val downloader: DocumentCacheManager,
    private val context: android.content.Context
) : RequestListener<Drawable> {

    override fun onLoadFailed(exception: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        AppLogger.logError("cacheImage onLoadFailed for document " + document.iuid + ": " + exception)
        document.setDownloadFailed()
        // The !! throws if the document's iuid is null, before imageTasks or any listener is
        // updated.
        downloader.documentsByIuid.put(document.iuid!!, document)
        downloader.imageTasks.remove(document.iuid)
        val listeners = downloader.listenersByIuid[document.iuid]
        // If the exception has no message, listeners get the localized error string. Returning
        // false lets Glide continue its normal failure handling on the target.
        if (listeners != null && !AppUtils.isEmpty(listeners))
        {
            for (listener in listeners)
            {
                (listener as DocumentDownloadListener).onError(
                    exception?.message ?: context.getString(R.string.error_when_displaying_document)
                )
            }
        }
        return false
    }

    override fun onResourceReady(value: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        AppLogger.logInfo("cacheImage document image " + document.iuid + " cached successfully")
        document.setDownloadSucceeded()
        downloader.documentsByIuid.put(document.iuid!!, document)
        downloader.imageTasks.remove(document.iuid)
        val listeners = downloader.listenersByIuid[document.iuid]
        // Listeners get onComplete with an empty File and false. Returning false lets Glide still
        // deliver the drawable to the target.
        if (listeners != null && !AppUtils.isEmpty(listeners)) {
            for (listener in listeners) {
                (listener as DocumentDownloadListener).onComplete(File(""), false)
            }
        }
        return false
    }

}
