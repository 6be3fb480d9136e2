package app.dialogs

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import app.callbacks.ClickHandler
import app.captcha.CaptchaChallenge
import app.listeners.CaptchaHost
import app.login.PhoneVerificationController

/**
 * A [BaseDialogFragment] that displays a simple math puzzle for the user to solve.
 *
 * The dialog provides feedback on the user's input and will lock verification if
 * the maximum number of attempts is exceeded.
 */
class CaptchaDialog(
    /**
     * The object that hosts the captcha dialog.
     */
    val host: CaptchaHost
): BaseDialogFragment() {
    /** Generator responsible for creating new mathematical puzzles. */
    private lateinit var captcha: CaptchaChallenge
    /** The [TextView] used to display the mathematical puzzle to the user. */
    private lateinit var tvPuzzle: TextView
    /** The [EditText] where the user enters their answer to the puzzle. */
    private lateinit var etInput:EditText
    /** The [TextView] used to display errors or status messages to the user. */
    private lateinit var tvError:TextView
    /** The [ImageView] used for success or failure feedback icons. */
    private lateinit var ivSuccess:ImageView
    /** The [TextView] used to display the dialog's headline. */
    private lateinit var tvTitle: TextView
    /** The default puzzle container which holds the main captcha elements. */
    private lateinit var containerPuzzle:View
    /** The button used to manually close the captcha dialog. */
    private lateinit var vClose:View
    /** Tracks the current number of failed attempts by the user. */
    @JvmField
    var attempts = 1
    /** The maximum number of verification attempts allowed before the captcha is locked. */
    private val maxAttempts = 3
    /** Handler used to manage delayed UI transitions and auto-closing actions. */
    private val handler = Handler(Looper.getMainLooper())
    /** Flag indicating whether the dialog has entered a failure (locked) state. */
    private var failed = false
    /** Flag used to prevent closure logic from running if a result has already been sent to the host. */
    private var resultSent = false

    /** True until the outcome was reported (the same flag as resultSent, read the other way). */
    var answerPending: Boolean
        get() = !resultSent
        set(value) {
            resultSent = !value
        }
    /** Cleared whenever a wrong answer is reported. */
    private var answerChecked = false
    /** Inflate the dialog layout from the layout file */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_captcha, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pending callbacks would otherwise run after the views are gone. This includes the
        // delayed failure close, so a dialog destroyed during that delay never calls
        // captchaFailed(). Its onDismiss still reports "failure".
        handler.removeCallbacksAndMessages(null)
    }
    /**
     * Called when the dialog is dismissed.
     *
     * If the user dismisses the dialog without a result having been sent,
     * the outcome ("failure" or "cancel") is reported to analytics.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // The success and timed-failure paths set resultSent before calling dismiss(). Only other
        // closes, such as the close button or back press, reach this reporting.
        if (!resultSent) {
            if (failed) {
                // The cast throws ClassCastException if host.controller is any other type.
                val controller = host.controller as PhoneVerificationController
                controller.analytics.status = "failure"
                controller.analytics.send()

            } else {
                val controller = host.controller as PhoneVerificationController
                controller.analytics.status = "cancel"
                controller.analytics.send()

            }
        }
    }

    /**
     * Initializes UI components and sets up listeners for the captcha interaction.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialize the puzzle generator with specific constraints
        captcha = CaptchaChallenge().also {
            with(it){
                range = 1..49
                first = -1
                second = -1
                operator = "+"
                answer = -1
                generate() // generates a new puzzle
            }
        }
        // Initialize UI components
        etInput = view.findViewById(R.id.et_captcha)
        tvTitle = view.findViewById(R.id.captcha_title)
        containerPuzzle = view.findViewById(R.id.captcha_puzzle_container)
        vClose = view.findViewById(R.id.btn_close_captcha)
        vClose.setOnClickListener(ClickHandler(this, 11))
        // Set up error display and initial text
        tvError = view.findViewById(R.id.captcha_error)
        tvError.text = getString(R.string.solve_the_puzzle_to_continue)
        // Set up the success icon and initial state
        ivSuccess = view.findViewById(R.id.success_icon)
        ivSuccess.setImageResource(R.drawable.ic_captcha_success)
        tvPuzzle = view.findViewById(R.id.captcha_puzzle)
        handler.postDelayed({
            tvPuzzle.text = captcha.generate()
        }, 400)
        // Set the puzzle text
        tvPuzzle.text = captcha.generate()
        // Configure the listener that monitors user input and validates the answer
        etInput.doAfterTextChanged {
            // This runs on every text change, including each keystroke of a multi-digit answer.
            val color = requireContext().getColor(if (!failed) R.color.green_400 else R.color.red_400)
            tvPuzzle.setTextColor(color)
            etInput.setTextColor(color)
            etInput.backgroundTintList = ColorStateList.valueOf(color)
            val input = etInput.text?.toString()
            // Solves the captcha puzzle
            val solved = input == captcha.answer.toString()
            if (solved) {
                (host.controller as PhoneVerificationController).analytics.also {
                    it.status = "success"
                }.send()
                // This is set before dismiss() so that onDismiss does not also report the dialog
                // as a cancel.
                resultSent = true
                host.solveCaptcha()
                dismiss()
            } else if (input != "" && input != null && input.length >= captcha.answer.toString().length){
                showFeedback(R.string.wrong_answer)
            }
        }
    }
    /**
     * Updates the UI to provide visual feedback for incorrect attempts or a final failure state.
     */
    private fun showFeedback(@StringRes messageRes:Int) {
        // If the maximum number of attempts has been met, lock the captcha
        if (attempts >= maxAttempts) {
            // This makes pending reset callbacks do nothing, and it changes the onDismiss outcome
            // to "failure".
            failed = true
            tvTitle.visibility = View.INVISIBLE
            containerPuzzle.visibility = View.INVISIBLE
            tvError.visibility = View.INVISIBLE
            ivSuccess.visibility = View.VISIBLE
            // The close button is hidden so that the timed close is the way out of the locked
            // state.
            vClose.visibility = View.INVISIBLE
            // Change the success icon to a failure icon
            ivSuccess.setImageResource(R.drawable.ic_captcha_error)
            // Dismiss the captcha after showing the failure icon for 2 seconds
            handler.postDelayed({
                // This is set before dismiss() so that onDismiss does not send a second analytics
                // report.
                resultSent = true
                host.captchaFailed()
                dismiss()
            }, 2000)
        } else {
            attempts++
            tvError.visibility = View.VISIBLE
            tvError.text = getString(messageRes)
            answerChecked = false
            // Highlight the wrong answer
            tvPuzzle.setTextColor(ContextCompat.getColor(requireContext(), R.color.white_100))
            etInput.setTextColor(ContextCompat.getColor(requireContext(), R.color.red_400))
            etInput.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.red_400))
            val timeoutMs = 2000L
            // Reset the text colors back to normal after 2 seconds so the user can
            // continue using the captcha
            handler.postDelayed({
                // A lock may happen within 2 s of an earlier wrong entry. Without this check, that
                // entry's reset would recolor the views and restore the prompt behind the failure
                // icon.
                if (failed) return@postDelayed
                val color = requireContext().getColor(R.color.white_100)
                tvError.text = getString(R.string.solve_the_puzzle_to_continue)
                tvPuzzle.setTextColor(color)
                etInput.setTextColor(color)
                etInput.backgroundTintList = ColorStateList.valueOf(color)
            }, timeoutMs)
        }
    }

}
