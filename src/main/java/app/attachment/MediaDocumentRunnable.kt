/*
 * Runs one MediaDocumentView update chosen by kind. Kinds 0 to 4 call the matching view setup
 * method, kind 5 loads a thumbnail with Glide, and any other kind shows an error toast.
 */
package app.attachment

import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.prisavo.views.MediaDocumentView
import com.bravatix.R
import com.bravatix.utils.AppUtils
import media.MediaUtils

internal class MediaDocumentRunnable(private val view: MediaDocumentView, private val kind: Int) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        view.setupAndShowRetryContainer()
      }
      1 -> {
        view.setupDownloadedAttachmentView()
      }
      2 -> {
        view.setupUploadingState()
      }
      3 -> {
        view.showLocalPreview()
      }
      4 -> {
        view.setImage()
      }
      5 -> {
        // Without a document, kind 5 does nothing.
        val document = view.document ?: return
        try {
          // Images always get the resource placeholder; for other documents, useDefaultPlaceholder
          // chooses between the two plain placeholders.
          val placeholderId = when {
            document.isImage() -> R.drawable.ic_resource_placeholder
            view.useDefaultPlaceholder -> R.drawable.bg_placeholder
            else -> R.drawable.br3_solid_fill_placeholder
          }
          val params: ViewGroup.LayoutParams? = view.layoutParams
          // Without layout params, the thumbnail is center-cropped with rounded corners; with
          // params it is only center-cropped and sized to the params' width and height.
          val baseOptions = if (params == null) {
            RequestOptions()
              .transform(
                MultiTransformation(
                  CenterCrop(),
                  RoundedCorners(
                    view.context.resources.getDimension(R.dimen.corner_radius_media_message_view_csc)
                      .toInt()
                  )
                )
              )
          } else {
            RequestOptions()
              .transform(
                MultiTransformation(
                  CenterCrop(),
                )
              )
          }
          if (params != null) {
            baseOptions.override(params.width, params.height)
          }
          // Images load from the file at localUri, and other documents from a video thumbnail file
          // derived from it.
          val docFile = if (document.isImage()) {
            MediaUtils.getImageFile(view.document!!.localUri)
          } else {
            MediaUtils.getVideoThumbnailFile(view.context, view.document!!.localUri)
          }

          // A null imageView makes the !! throw, which the catch below prints, so nothing is
          // loaded.
          Glide.with(view.imageView!!)
            .load(docFile)
            .apply(baseOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).placeholder(placeholderId)
            .into(view.imageView!!)
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
      else -> {
        AppUtils.showErrorToast(view.context)
      }
    }
  }
}
