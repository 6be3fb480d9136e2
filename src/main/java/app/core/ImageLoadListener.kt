package app.core

import android.graphics.drawable.Drawable
import android.view.View
import app.fullscreen.FullScreenImageFragment
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import net.BravaTix.IGlide

/**
 * Outcome of an [ImageLoadRequest]: mode 0 for its thumbnail, handed to the thumbnail listener;
 * mode 1 for the image itself, which ends the progress shown for a remote load and the full-screen
 * image's loading look (its dispatcher's hideHdDownloadIndicator) and is handed to the error listener.
 */
class ImageLoadListener(private val request: ImageLoadRequest, private val mode: Int) :
    RequestListener<Drawable> {

    private fun finish() {
        val dispatcher = request.dispatcher ?: return
        IGlide.forget(request.uri)
        (dispatcher.target as? FullScreenImageFragment)?.progressBar?.visibility = View.GONE
        dispatcher.hideHdDownloadIndicator()
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        if (mode == 0) {
            return request.thumbnailListener?.onLoadFailed(e, model, target, isFirstResource) ?: false
        }
        finish()
        return request.errorListener?.onLoadFailed(e, model, target, isFirstResource) ?: false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        if (mode == 0) {
            return request.thumbnailListener?.onResourceReady(resource, model, target, dataSource, isFirstResource) ?: false
        }
        finish()
        return request.errorListener?.onResourceReady(resource, model, target, dataSource, isFirstResource) ?: false
    }
}
