package app.core

import android.content.Intent

/**
 * Receives the result of the screen capture consent asked by [ScreenScanManager].
 */
interface ActivityResultReceiver {
    fun handleResult(resultCode: Int, data: Intent?)
}
