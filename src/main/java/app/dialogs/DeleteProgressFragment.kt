/*
 * Shows a three-step progress screen for deleting a group, with delete and cancel buttons whose
 * clicks go to DeleteGroupClickListener with indexes 0 and 1. The views are bound in
 * onViewCreated, and then updateProgress renders the current step. Callers move to a later step by
 * changing step and calling updateProgress again.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.bravatix.utils.AppUtils

class DeleteProgressFragment : BaseDialogFragment() {
    lateinit var messageTextView: TextView
    lateinit var deleteButton: Button
    lateinit var cancelButton: View
    lateinit var progress1: View
    lateinit var progress2: View
    lateinit var progress3: View

    /**
     * Both values use the same initializer and differ only in the index passed, 0 or 1: the group
     * contact and the handler that gets the delete result.
     */
    val primaryValue by lazy(ArgumentSupplier(this, 0))

    /**
     * Kept as a Lazy object rather than a delegate, so callers get the holder itself and read the
     * value through it.
     */
    @JvmField
    val actionLazy = lazy(ArgumentSupplier(this, 1))

    /**
     * The current delete step, read by updateProgress. Only 0, 1 and 2 change the display; any
     * other value leaves the screen as it is.
     */
    var step = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_delete_progress, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        messageTextView = view.findViewById(R.id.delete_progress_message)
        deleteButton = view.findViewById(R.id.delete)
        cancelButton = view.findViewById(R.id.delete_progress_cancel)
        progress1 = view.findViewById(R.id.delete_progress_step1)
        progress2 = view.findViewById(R.id.delete_progress_step2)
        progress3 = view.findViewById(R.id.delete_progress_step3)
        deleteButton.setOnClickListener(DeleteGroupClickListener(this, 0))
        cancelButton.setOnClickListener(DeleteGroupClickListener(this, 1))
        // This call has to come after every lateinit view above is assigned, because reading one
        // earlier throws. The first indicator is shown whenever the screen opens.
        updateProgress()
        progress1.visibility = View.VISIBLE
    }

    // Shows the progress indicator and message for the current step.
    fun updateProgress() {
        // Indicators only accumulate: step 1 shows the second and step 2 the third, and nothing
        // here hides them again. So after steps 0, 1 and 2 all three are visible.
        when (step) {
            0 -> {
                messageTextView.text =
                    AppUtils.formatText(
                        getString(R.string.delete_group_step1),
                        getString(R.string.this_group),
                    )
            }

            1 -> {
                progress2.visibility = View.VISIBLE
                messageTextView.text =
                    AppUtils.formatText(
                        getString(R.string.delete_group_step2),
                        getString(R.string.this_group),
                    )
            }

            2 -> {
                progress3.visibility = View.VISIBLE
                messageTextView.text =
                    getString(R.string.delete_group_step3)
            }
        }
    }
}
