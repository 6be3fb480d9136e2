package capture

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.bravatix.services.ScreenCaptureFloatingOverlayService

/**
 * Starts the floating screen-capture service with the screen-share permission the user granted
 * (result code and data of the projection request) and the scan mode it works in.
 */
object ScreenCaptureLauncher {
    @JvmStatic
    fun startCapture(context: Context, resultCode: Int, data: Intent?, scanMode: String) {
        val intent = Intent(context, ScreenCaptureFloatingOverlayService::class.java)
        intent.putExtra("extras_scan_mode", scanMode)
        intent.putExtra("extras_result_code", resultCode)
        intent.putExtra("extras_data", data)
        ContextCompat.startForegroundService(context, intent)
    }
}
