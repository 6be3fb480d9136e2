/*
 * Builds a small card with a title, an optional message, up to three buttons and an optional
 * progress bar. It then shows the card either as a system overlay through a WindowManager or
 * inside a ViewHostFragment through a FragmentManager. The constructor inflates and fills the
 * view, show attaches it, and dismiss undoes whichever attachment was made. In window-manager mode
 * the constructor also subscribes to chat room events, and dismiss must release that Disposable.
 */
package app.dialogs

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.chat.observers.ChatRoomState
import app.chat.observers.RxEventBus
import com.bravatix.R
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import io.reactivex.rxjava3.disposables.Disposable

/**
 * use [show] to display this dialog
 */
class FloatingDialog(
    context: Context,
    private val windowManager: WindowManager?,
    private val fragmentManager: FragmentManager?,
    message: String?,
    title: String?,
    negativeButtonText: String?,
    neutralButtonText: String?,
    positiveButtonText: String?,
    showProgressbar: Boolean,
    listener: DialogActionListener?
) {

    /**
     * Root of the inflated layout. The same instance is added to the window manager or handed to
     * the fragment, and dismiss removes it.
     */
    private val view: RelativeLayout

    /**
     * Set only by show in fragment mode and null in window-manager mode, so dismiss skips it
     * there.
     */
    private var dialogFragment: ViewHostFragment? = null
    /**
     * Assigned only when a window manager is passed, so in fragment mode there is nothing to
     * dispose.
     */
    private var disposable: Disposable? = null

    init {

        view = LayoutInflater.from(context)
            .inflate(R.layout.custom_progress_dialog_2, null) as RelativeLayout

        view.elevation = AppUtils.dpToPx(
            context, 8f
        )

        view.findViewById<TextView>(R.id.custom_progress_layout_data_pg_txt).text = title

        view.findViewById<Button>(R.id.custom_progress_dialog_yes_btn).apply {
            text = positiveButtonText
            // A null or blank label hides the button entirely, so a label of " " gives the same
            // result as null. The other two buttons and the message view follow the same rule.
            val _visibility = if (!positiveButtonText.isNullOrBlank()) View.VISIBLE else View.GONE
            visibility = _visibility
            // Clicks do not remove the dialog; that needs dismiss. With a null listener,
            // clicks do nothing.
            setOnClickListener {
                listener?.onPositiveBtnClicked()
            }
        }

        view.findViewById<Button>(R.id.custom_progress_dialog_no_btn).apply {
            text = negativeButtonText
            val _visibility =
                if (!negativeButtonText.isNullOrBlank()) View.VISIBLE else View.GONE
            visibility = _visibility
            setOnClickListener {
                listener?.onNegativeBtnClicked()
            }
        }

        view.findViewById<Button>(R.id.custom_progress_dialog_cancel_btn).apply {
            text = neutralButtonText
            val _visibility = if (!neutralButtonText.isNullOrBlank()) View.VISIBLE else View.GONE
            visibility = _visibility
            setOnClickListener {
                listener?.onCancel()
            }
        }

        val progressBar =
            view.findViewById<View>(R.id.custom_progress_layout_data_pg_progressBar).apply {
                visibility = if (showProgressbar) View.VISIBLE else View.GONE
            }

        val messageView = view.findViewById<TextView>(R.id.custom_progress_layout_data_msg_txt)
        if (!message.isNullOrBlank()) {
            messageView.text = message
            messageView.visibility = View.VISIBLE
        } else messageView.visibility = View.GONE

        progressBar.visibility = if(showProgressbar) View.VISIBLE else View.GONE

        // a dialog attached to the window manager closes itself on chat room events
        windowManager?.let {
            // Subscribes only in window-manager mode. Any ChatRoomState event removes the overlay,
            // and the subscription lasts until dismiss disposes it.
            disposable = RxEventBus.eventsOfType(ChatRoomState::class.java)
                .subscribe {
                    dismiss()
                }
        }
    }

    fun dismiss() {
        // All three steps share one try, so an exception from an earlier step skips the later ones
        // and is only logged. A step for a mode that was never used does nothing because its
        // receiver is null.
        try {
            windowManager?.removeView(view)
            dialogFragment?.dismiss()
            disposable?.dispose()
        } catch (e: Exception) {
            AppLogger.logError(e, "exception while removing the dialog from window-manager: ", "FloatingDialogLogs")
        }
    }

    fun show() {
        try {
            // Window-manager mode wins when both managers are set. With neither, nothing is shown
            // and only a log line is written.
            when{
                windowManager != null -> {

                    // The card wraps its content. From Android O on, overlay windows need
                    // TYPE_APPLICATION_OVERLAY, and TYPE_PHONE is used below that.
                    val mWindowParams = WindowManager.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        } else {
                            WindowManager.LayoutParams.TYPE_PHONE
                        },
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                    )

                    // Because of FLAG_NOT_FOCUSABLE, the overlay never takes key focus, so the
                    // window underneath keeps keyboard input. The card is centred on screen.
                    mWindowParams.gravity = Gravity.CENTER
                    windowManager.addView(view, mWindowParams)
                }
                fragmentManager != null -> {
                    // Kept so dismiss can dismiss it.
                    val dialogFragment = ViewHostFragment(view, null)
                    dialogFragment.show(fragmentManager, "scan_save_simple")
                    this.dialogFragment = dialogFragment
                }
                else -> {
                    AppLogger.logWithTag("ScanSaveSimpleDialog", "either window manager or fragment manager needs to be set to show the dialog")
                }
            }
        } catch (e: Exception) {
            AppLogger.logError(e, "exception while showing the dialog: ", "ScanSaveSimpleDialog")
        }
    }

}
