package app.notice

import android.media.projection.MediaProjectionManager
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.attachment.ProxyHandler
import app.callbacks3.MultiCallback
import app.dialogs.DialogHeight
import app.dialogs.FloatingDialog
import app.dialogs.InAppDialog
import app.dialogs.ScanSaveDialog
import app.location.CallbackHandler
import com.bravatix.services.ScreenCaptureFloatingOverlayService
import com.bravatix.utils.AppUtils2

/**
 * Builds one overlay object for the capture service, chosen by kind. Each call returns a new
 * instance.
 */
class ScreenCaptureFactory(
    private val service: ScreenCaptureFloatingOverlayService,
    private val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // The name is the media projection service constant. A null result fails the
                // non-null cast and throws.
                return service.getSystemService("media_projection") as MediaProjectionManager
            }
            1 -> {
                return FloatingDialog(
                    service,
                    service.windowManager,
                    null,
                    null,
                    service.getString(R.string.mod_ext_tagging_assume),
                    service.getString(R.string.cancel),
                    service.getString(R.string.mod_ext_assumption_tagging_prompt),
                    null,
                    false,
                    MultiCallback(service, 27)
                )
            }
            2 -> {
                // Inflated with no parent because the view goes into an overlay window. The root's
                // layout params from the XML are therefore not applied.
                val view = LayoutInflater.from(service).inflate(R.layout.layout_recording_initiate, null)
                val imageView = view.findViewById<ImageView>(R.id.img_pause_overlay)
                val errorView = view.findViewById<View>(R.id.error_view)
                // Only the green indicator and the stop button stay visible.
                errorView.visibility = View.GONE
                val saveButton = view.findViewById<View>(R.id.btn_stop_overlay)
                saveButton.visibility = View.VISIBLE
                val offlineActions = view.findViewById<View>(R.id.layout_offline_actions)
                offlineActions.visibility = View.GONE
                imageView.setImageResource(R.drawable.ic_circle_green)
                // Stop marks the capture as finished through listener kind 0.
                saveButton.setOnClickListener(OverlayClickListener(service, 0))
                return view
            }
            3 -> {
                return ScanSaveDialog(
                    service,
                    service.windowManager,
                    null,
                    ProxyHandler(service, 25),
                    "scan_and_save",
                    true,
                    null
                )
            }
            4 -> {
                val view = LayoutInflater.from(service).inflate(R.layout.layout_information, null)
                val titleText = view.findViewById<TextView>(R.id.tv_title)
                val messageText = view.findViewById<TextView>(R.id.tv_info)
                val cancelCheckBox = view.findViewById<CheckBox>(R.id.checkbox)
                val okayButton = view.findViewById<Button>(R.id.btn_ok)
                val cancelButton = view.findViewById<Button>(R.id.btn_cancel)
                val view_divider = view.findViewById<View>(R.id.view_a)
                // The dividers, checkbox and cancel button are all hidden, leaving just the
                // message and a single OK button.
                view_divider.visibility = View.GONE
                val view_divider2 = view.findViewById<View>(R.id.view_b)
                view_divider2.visibility = View.GONE
                cancelCheckBox.visibility = View.GONE
                messageText.visibility = View.VISIBLE
                messageText.text = service.getString(R.string.mod_ext_scan_and_save_done_msg)
                okayButton.text = service.getString(R.string.ok)
                cancelButton.visibility = View.GONE
                // OK removes the info view (kind 1). Tapping the message opens the capture dialog
                // and flags the controller active (kind 2).
                okayButton.setOnClickListener(OverlayClickListener(service, 1))
                messageText.setOnClickListener(OverlayClickListener(service, 2))
                AppUtils2.getDefaultImageLoader(service).setMarkdown(titleText, service.getString(R.string.mod_do_you_want_to_scroll_up_and_scan))
                return view
            }
            5 -> {
                return InAppDialog(
                    service,
                    "https://link.example/l/s0o40paawdopfwrv",
                    null,
                    service.getString(R.string.mod_someone_is_trying_to_log_in),
                    true,
                    false,
                    0,
                    service.getString(R.string.ok),
                    null,
                    DialogHeight.LARGE,
                    service.windowManager,
                    null,
                    CallbackHandler(service, 26)
                )
            }
            else -> {
                // Any kind outside 0 to 5 yields the orientation listener, so an unknown kind
                // never throws here.
                return ScreenRotationListener(service)
            }
        }
    }
}
