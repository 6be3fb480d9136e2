package app.core

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.callbacks.CallbackDispatcher
import app.fullscreen.FullScreenImageFragment
import app.videocompression.ErrorLogger
import imageprogress.ImageUrl
import net.BravaTix.IGlide
import java.io.File
import java.net.URI

/**
 * Builds and starts one image load into imageView. An existing local file is preferred over the
 * remote uri.
 */
class ImageLoadRequest(
    imageView: AppCompatImageView,
    uri: String?,
    localPath: String?) {

    var placeholderRes: Int? = null
    var errorRes: Int? = null

    val imageView: ImageView = imageView

    val uri: String? = uri

    val localPath: String? = localPath

    var requestOptions: S.e? = null

    var transition: V.c_2<*, in Drawable>? = null

    var preloadEnabled = false

    var errorListener: S.d<Drawable>? = null

    var thumbnailUrl: String? = null
    var thumbnailTransition: V.c_2<*, in Drawable>? = null

    var thumbnailListener: S.d<Drawable>? = null

    var dispatcher: CallbackDispatcher? = null

    var priority: C.p_2 = C.p_2.f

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
        fun preload(context: Context?, url: String?, thumbnailUrl: String?, transitionOptions: V.c_2<*, in Drawable>?, thumbnailTransitionOptions: V.c_2<*, in Drawable>?) {
            // A null url does nothing. Failures while building the preload are logged and never
            // thrown to the caller.
            if (url != null) {
                try {
                    val imageRequestBuilder = v.b_2.e(context).q(ImageUrl(url))
                    if (transitionOptions != null) {
                        imageRequestBuilder.z(transitionOptions)
                    }
                    if (thumbnailUrl != null) {
                        val thumbnailTarget = v.b_2.c(context).e(context).q(ImageUrl(thumbnailUrl))
                        if (thumbnailTransitionOptions != null) {
                            thumbnailTarget.z(thumbnailTransitionOptions)
                        }
                        imageRequestBuilder.W(thumbnailTarget)
                    }
                    // original size
                    imageRequestBuilder.V(Int.MIN_VALUE, Int.MIN_VALUE)
                } catch (e: Exception) {
                    ErrorLogger.logException(e, "Exception while preloading image: ")
                }

            }
        }
    }

    fun load() {
        // return if both remote and local uri are not available
        if (uri == null && localPath == null) {
            // With neither source there is nothing to load, so only the error listener is told,
            // with no model or target.
            errorListener?.d(C.F_2("Remote and local uri not found!"), null, null, false)
            return
        }

        // if local uri is not found, show loader for remote download progress
        val progressListener = dispatcher
        // Progress is shown only for remote loads that have a dispatcher, whose target must be a
        // FullScreenImageFragment. Mode 1 makes ProgressListener read this request's dispatcher.
        if (progressListener != null && localPath == null) {
            (progressListener.target as FullScreenImageFragment).hdDownloadIndicator.setVisibility(View.VISIBLE)
            IGlide.expect(
                uri,
                ProgressListener(this, 1)
            )
        }

        // request manager to load uri
        val requestCreator: v.i<Drawable>
        var file: File? = null
        if (localPath != null) {
            // A malformed or non-absolute file URI throws here. It is only printed, and the load
            // falls back to the remote uri.
            try {
                file = File(URI.create(localPath))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The local path is used only when it parses to a file that exists; otherwise the remote
        // uri is loaded.
        if (localPath != null && file != null && file.exists()) {
            requestCreator = v.b_2.e(imageView.context).s(localPath)
        } else {
            requestCreator = v.b_2.e(imageView.context).q(
                ImageUrl(uri)
            )
        }
        // The given options, or a fresh default, are combined with this request's priority. The
        // thumbnail below gets the same treatment.
        if (requestOptions != null) {
            requestCreator.H_3(requestOptions!!.f(priority))
        } else {
            requestCreator.H_3(S.e().k().f(priority))
        }
        if (placeholderRes != null) {
            requestCreator.t(placeholderRes as Int)
        }
        if (errorRes != null) {
            requestCreator.i(errorRes as Int)
        }
        if (thumbnailUrl != null) {
            val thumbnailRequestBuilder = v.b_2.e(imageView.context).q(
                ImageUrl(thumbnailUrl)
            )
            if (requestOptions != null) {
                thumbnailRequestBuilder.H_3(requestOptions!!.f(priority))
            } else {
                thumbnailRequestBuilder.H_3(S.e().k().f(priority))
            }
            if (thumbnailTransition != null) {
                thumbnailRequestBuilder.z(thumbnailTransition)
            }
            // Mode 0 marks the thumbnail's listener; the main request gets mode 1 below.
            thumbnailRequestBuilder.N(ImageLoadListener(this, 0))
            requestCreator.W(thumbnailRequestBuilder)
        }

        requestCreator.N(ImageLoadListener(this, 1))
        if (transition != null)
            requestCreator.z(transition)

        // Preloading uses the same uri, thumbnail and transitions as this load.
        if (preloadEnabled)
            preload(imageView.context, uri, thumbnailUrl, transition, thumbnailTransition)

        // Kept last so that every option above is already applied to the request.
        requestCreator.M(imageView)
    }

}
