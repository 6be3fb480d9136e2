/*
 * Loads one image into an image view with Glide, preferring an existing local file and otherwise
 * fetching the remote URL. Callers set the mutable properties (placeholders, options, thumbnail,
 * listeners, dispatcher, priority) before calling load, which reads them only at call time. When
 * only a remote URL is given and a dispatcher is set, download progress flows from IGlide through
 * a ProgressListener to the full-screen fragment's progress bar. The companion preload warms
 * Glide's cache at original size for the same URL.
 */
package app.core

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.callbacks.CallbackDispatcher
import app.fullscreen.FullScreenImageFragment
import app.videocompression.ErrorLogger
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.TransitionOptions
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.Target
import net.BravaTix.IGlide
import java.io.File
import java.net.URI

/**
 * The constructor arguments are kept as read-only properties; everything else is configured
 * afterwards and consumed by load.
 */
class ImageLoadRequest(
    imageView: AppCompatImageView,
    uri: String?,
    localPath: String?) {

    /**
     * Drawable resource ids; each is passed to Glide only when it is non-null.
     */
    var placeholderRes: Int? = null
    var errorRes: Int? = null

    val imageView: ImageView = imageView

    val uri: String? = uri

    val localPath: String? = localPath

    /**
     * When set, load applies the current priority to these options and uses them for both the main
     * and thumbnail requests.
     */
    var requestOptions: RequestOptions? = null

    var transition: TransitionOptions<*, in Drawable>? = null

    /**
     * When true, load also calls preload with the remote uri, even when the image itself comes
     * from a local file.
     */
    var preloadEnabled = false

    var errorListener: RequestListener<Drawable>? = null

    var thumbnailUrl: String? = null
    var thumbnailTransition: TransitionOptions<*, in Drawable>? = null

    var thumbnailListener: RequestListener<Drawable>? = null

    /**
     * Its target must be a FullScreenImageFragment: load and ProgressListener both cast it, so any
     * other target fails the cast.
     */
    var dispatcher: CallbackDispatcher? = null

    var priority: Priority = Priority.NORMAL

    companion object {

        /**
         * Preload image into the image memory cache. To make the image visible, call
         * [.load] with the same `uri`.
         *
         * @param context                  Context
         * @param url                      Network URL.
         * @param thumbnailUrl             Thumbnail network URL. Keep null if you don't want to load a thumbnail.
         * @param transitionOptions        Transition options for the image.
         * @param thumbnailTransitionOptions Transition options for the thumbnail.
         *
         */
        @JvmStatic
        fun preload(context: Context?, url: String?, thumbnailUrl: String?, transitionOptions: TransitionOptions<*, in Drawable>?, thumbnailTransitionOptions: TransitionOptions<*, in Drawable>?) {
            // A null url does nothing; a null context makes the non-null assertion throw, which
            // the catch below logs.
            if (url != null) {
                try {
                    val imageRequestBuilder = Glide.with(context!!).load(GlideUrl(url))
                    if (transitionOptions != null) {
                        imageRequestBuilder.transition(transitionOptions)
                    }
                    if (thumbnailUrl != null) {
                        val thumbnailTarget = Glide.with(context).load(GlideUrl(thumbnailUrl))
                        if (thumbnailTransitionOptions != null) {
                            thumbnailTarget.transition(thumbnailTransitionOptions)
                        }
                        imageRequestBuilder.thumbnail(thumbnailTarget)
                    }
                    // original size
                    imageRequestBuilder.preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                } catch (e: Exception) {
                    ErrorLogger.logException(e, "Exception while preloading image: ")
                }

            }
        }
    }

    /**
     * Picks the source, builds the request, attaches thumbnail and listeners, and only then starts
     * it with into.
     */
    fun load() {
        // return if both remote and local uri are not available
        if (uri == null && localPath == null) {
            // Neither source exists, so the error listener gets a null model and a target wrapping
            // the view, and nothing is loaded.
            errorListener?.onLoadFailed(GlideException("Remote and local uri not found!"), null, DrawableImageViewTarget(imageView), false)
            return
        }

        // if local uri is not found, show loader for remote download progress
        val progressListener = dispatcher
        // The progress bar shows only when no local path is given; a local path whose file is
        // missing later falls back to the remote URL without progress.
        if (progressListener != null && localPath == null) {
            (progressListener.target as FullScreenImageFragment).progressBar?.setVisibility(View.VISIBLE)
            IGlide.expect(
                uri,
                ProgressListener(this, 1)
            )
        }

        // request manager to load uri
        val requestCreator: RequestBuilder<Drawable>
        var file: File? = null
        if (localPath != null) {
            try {
                file = File(URI.create(localPath))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The local file wins only when it exists; the builder loads the localPath string itself,
        // not the File.
        if (localPath != null && file != null && file.exists()) {
            requestCreator = Glide.with(imageView.context).load(localPath)
        } else if (uri == null) {
            errorListener?.onLoadFailed(GlideException("Local file and remote uri not found!"), null, DrawableImageViewTarget(imageView), false)
            return
        } else {
            requestCreator = Glide.with(imageView.context).load(
                GlideUrl(uri)
            )
        }
        // Applying priority here keeps the caller's choice even when custom options are given.
        if (requestOptions != null) {
            requestCreator.apply(requestOptions!!.priority(priority))
        } else {
            requestCreator.apply(RequestOptions().priority(priority))
        }
        if (placeholderRes != null) {
            requestCreator.placeholder(placeholderRes as Int)
        }
        if (errorRes != null) {
            requestCreator.error(errorRes as Int)
        }
        // The thumbnail shares the main request's options and priority, and gets its own
        // ImageLoadListener with 0 instead of the main request's 1.
        if (thumbnailUrl != null) {
            val thumbnailRequestBuilder = Glide.with(imageView.context).load(
                GlideUrl(thumbnailUrl)
            )
            if (requestOptions != null) {
                thumbnailRequestBuilder.apply(requestOptions!!.priority(priority))
            } else {
                thumbnailRequestBuilder.apply(RequestOptions().priority(priority))
            }
            thumbnailTransition?.let { thumbnailRequestBuilder.transition(it) }
            thumbnailRequestBuilder.listener(ImageLoadListener(this, 0))
            requestCreator.thumbnail(thumbnailRequestBuilder)
        }

        requestCreator.listener(ImageLoadListener(this, 1))
        transition?.let { requestCreator.transition(it) }

        if (preloadEnabled)
            preload(imageView.context, uri, thumbnailUrl, transition, thumbnailTransition)

        // into must come last: it starts the request, so configuration added after it would not
        // apply.
        requestCreator.into(imageView)
    }

}
