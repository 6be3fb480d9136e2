/*
 * Runs one deferred step for the edit chat screen, chosen by action. Actions 0 and 1 scroll one of
 * two lazily held attachment layouts to its right end, 2 stops audio for the payload's documents
 * before closing, and every other value hides any progress dialog that is showing and finishes the
 * activity.
 */
package com.bravatix.activities

import android.view.View
import app.attachment.AudioPlayerManager
import com.bravatix.utils.AppUtils
import ui.DialogUtils

class EditChatDelayedAction(val activity: EditChatActivity, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> activity.attachmentLayoutA.value.fullScroll(View.FOCUS_RIGHT)
            1 -> activity.attachmentLayoutB.value.fullScroll(View.FOCUS_RIGHT)
            2 -> {
                // Audio is stopped before finish so that playback of attached documents does not
                // outlive the screen.
                AudioPlayerManager.stopAudioDocuments(activity.mIChatModelModel.payload?.mDocuments)
                if (DialogUtils.isProgressDialogShowing()) {
                    AppUtils.hideProgressDialog()
                }
                activity.finish()
            }
            3 -> {
                if (DialogUtils.isProgressDialogShowing()) {
                    AppUtils.hideProgressDialog()
                }
                activity.finish()
            }
            else -> {
                if (DialogUtils.isProgressDialogShowing()) {
                    AppUtils.hideProgressDialog()
                }
                activity.finish()
            }
        }
    }
}
