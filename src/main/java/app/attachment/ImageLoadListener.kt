/*
 * Glide image-request listener that updates loading UI when a request ends; [type] picks how
 * [owner] is cast: 0 MediaDocumentView, 1 PlankDocumentViewHolder, 2 ShimmerFrameLayout, 3
 * InTouchCameraActivity, any other value QrCodeDisplayActivity. Glide calls onLoadFailed or
 * onResourceReady; each branch stops shimmer or loading indicators, sets padding, a placeholder or
 * a flipper page, and the camera and QR branches store the decoded Bitmap on their activity. Since
 * [owner] is Any and R is generic, a [type] that does not match the owner or the resource class
 * fails with ClassCastException inside the callback.
 */
package app.attachment

import analytics.AnalyticsHelper
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.shimmer.ShimmerFrameLayout
import com.prisavo.views.MediaDocumentView
import com.bravatix.activities.camera.InTouchCameraActivity
import com.bravatix.adapters.PlankDocumentViewHolder
import com.bravatix.qrcodefeature.QrCodeDisplayActivity
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import qrscanner.ClickListener
import java.io.FileNotFoundException
import net.BravaTix.R

// Image load callbacks shared by several screens; [type] selects which kind of [owner] is handled.
class ImageLoadListener<R : Any>(val owner: Any, val type: Int) : RequestListener<R> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<R>,
        isFirstResource: Boolean
    ): Boolean {
        when (type) {
            0 -> {
                // Every root cause is scanned, and one FileNotFoundException among them is enough
                // to trigger a view refresh; other failures only end the loading state.
                var notFound = false
                if (e != null) {
                    for (t in e.rootCauses) {
                        if (t != null && t is FileNotFoundException) {
                            notFound = true
                        }
                    }
                }
                val documentView = owner as MediaDocumentView
                if (notFound) {
                    // Only the refresh is posted through runOnMainThread; the shimmer and
                    // loading-view changes below run on the calling thread.
                    MediaDocumentView.runOnMainThread { documentView.refreshViewState() }
                }
                // Shimmer and loading view are cleared on every failure, whether or not the file
                // was missing.
                documentView.stopShimmer()
                val loadingView = documentView.loadingView
                loadingView?.visibility = View.GONE
            }
            1 -> {
                val holder = owner as PlankDocumentViewHolder
                // The holder gets false here and true in onResourceReady, so its padding follows
                // whether an image loaded.
                holder.applyPadding(false)
            }
            2 -> {
                AppUtils.showToast("Unable to load QR code image...")
                val shimmer = owner as ShimmerFrameLayout
                shimmer.stopShimmer()
                shimmer.setShimmer(null)
            }
            3 -> {
                // The error is logged, updateGroupVisibility runs, a toast is shown, and only then
                // is the preview set to fs_image_placeholder.
                AppLogger.logError("InTouchCameraLogs", "onLoadFailed: $e")
                val activity = owner as InTouchCameraActivity
                activity.updateGroupVisibility()
                AppUtils.showToastMessage(activity.getString(R.string.fs_image_load_error))
                activity.previewImageView.setImageResource(R.drawable.fs_image_placeholder)
            }
            else -> {
                AppUtils.showToast("Unable to load QR code image...")
                val qrActivity = owner as QrCodeDisplayActivity
                val flipper = qrActivity.viewFlipper
                // With no flipper, only the toast above is shown and the shimmer is left running.
                if (flipper != null) {
                    val shimmerLayout = qrActivity.shimmerLayout
                    if (shimmerLayout != null) {
                        shimmerLayout.stopShimmer()
                        shimmerLayout.setShimmer(null)
                    }
                    // Child 1 of the flipper is shown on failure and child 0 on success.
                    flipper.displayedChild = 1
                    // An exception while attaching the listener is only printed, so the callback
                    // still reaches its return.
                    try {
                        flipper.setOnClickListener(ClickListener(qrActivity, 5))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
        // Returning false lets Glide go on to deliver the failure to the target as well.
        return false
    }

    override fun onResourceReady(
        resource: R,
        model: Any,
        target: Target<R>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        when (type) {
            0 -> {
                // Types 0 to 2 require R to be Drawable and the others Bitmap; a request built for
                // another resource class throws here.
                val drawable = resource as Drawable
                val documentView = owner as MediaDocumentView
                documentView.stopShimmer()
                val loadingView = documentView.loadingView
                loadingView?.visibility = View.GONE
                return false
            }
            1 -> {
                val drawable = resource as Drawable
                val holder = owner as PlankDocumentViewHolder
                holder.applyPadding(true)
                return false
            }
            2 -> {
                val drawable = resource as Drawable
                val shimmer = owner as ShimmerFrameLayout
                shimmer.stopShimmer()
                shimmer.setShimmer(null)
                return false
            }
            3 -> {
                val bitmap = resource as Bitmap
                val camActivity = owner as InTouchCameraActivity
                // This is the only branch returning true, which tells Glide the resource was
                // handled, so Glide does not put the bitmap into the target; the activity keeps it
                // in previewBitmap and runs rotatePreviewImage before updating visibility.
                camActivity.previewBitmap = bitmap
                camActivity.rotatePreviewImage(true)
                camActivity.updateGroupVisibility()
                return true
            }
            else -> {
                val bitmap = resource as Bitmap
                val qrActivity = owner as QrCodeDisplayActivity
                // The success event is logged with the contact's iid before the flipper check, so
                // it is recorded even when the flipper is missing.
                val iid = qrActivity.contact.iid
                AnalyticsHelper.logEventWithParam("qr_code_display",
                    "display_success", null, "field_username", iid)
                // qrBitmap is stored before any view work, so it is kept even if the flipper is
                // null.
                qrActivity.qrBitmap = bitmap
                val flipper = qrActivity.viewFlipper
                if (flipper != null) {
                    val shimmerLayout = qrActivity.shimmerLayout
                    if (shimmerLayout != null) {
                        shimmerLayout.stopShimmer()
                        shimmerLayout.setShimmer(null)
                    }
                    flipper.displayedChild = 0
                    val shareButton = qrActivity.findViewById<View>(R.id.qr_share_button)
                    val closeButton = qrActivity.findViewById<View>(R.id.qr_close_button)
                    // Background, visibility and click setup for both buttons sit in one try; an
                    // exception stops the remaining steps, is printed, and the method still
                    // returns false.
                    try {
                        val selectableBackgroundRes = qrActivity.selectableBackgroundRes
                        shareButton.setBackgroundResource(selectableBackgroundRes)
                        closeButton.setBackgroundResource(selectableBackgroundRes)
                        shareButton.visibility = View.VISIBLE
                        shareButton.setOnClickListener(ClickListener(qrActivity, 3))
                        closeButton.visibility = View.VISIBLE
                        closeButton.setOnClickListener(ClickListener(qrActivity, 4))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                return false
            }
        }
    }
}
