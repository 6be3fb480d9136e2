/*
 * Runs one of two UI reactions for a full-screen image fragment: type 0 opens the saving progress
 * dialog, and any other type hides the failure container and the progress indicator.
 */
package app.fullscreen

import android.view.View
import ui.DialogUtils
import com.bravatix.R

class ErrorViewAction(
   val fragment: FullScreenImageFragment,
   val type: Int
) : () -> Unit {

   override operator fun invoke() {
      when (type) {
         0 -> DialogUtils.showProgressDialog(fragment.context, null, fragment.getString(R.string.chat_doc_saving_progress_text), true)
         else -> {
            fragment.containerImgFailed.visibility = View.GONE
            fragment.hideProgress()
         }
      }
   }
}
