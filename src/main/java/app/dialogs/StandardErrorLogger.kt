/*
 * Error listener whose behaviour is chosen by variant: only variant 1 logs the message, and every
 * other variant ignores it. The remaining onError arguments are unused.
 */
package app.dialogs

import com.bravatix.chat.interfaces.StandardErrorListener
import com.bravatix.utils.AppLogger

class StandardErrorLogger(val variant: Int) : StandardErrorListener {
    override fun onError(
        errorMsg: String,
        showToast: Boolean,
        logError: Boolean,
        reportSource: String
    ) {
        when (variant){

            1 -> {
                AppLogger.log("initAndPlayAudioPlayer: Standard error: $errorMsg")

            }
            // The other variants ignore the error
            else -> { }
        }

    }


}
