/*
 * A bottom-sheet dialog where the user types a message and sends a report request for one card,
 * identified by the card ID in the fragment arguments. onCreateView inflates the layout, checks
 * every required view and builds the bindings, or throws with the name of the first missing view.
 * onViewCreated then depends on that binding: it sets up the request row, the per-card logging
 * switch and the message field. The action button hands the message and a log request back through
 * a fragment result and closes the dialog. onDestroyView clears the binding.
 */
package app.attachments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.viewbinding.ViewBindings
import app.dialogs.StandardBottomSheetDialog
import app.documents.FocusChangeListener
import app.video.ClickDispatcher
import com.bravatix.utils.AppPreferences

class CardSharingFragment : StandardBottomSheetDialog() {
    /**
     * Set only when onCreateView finds every required view, and cleared in onDestroyView, so it is
     * non-null only while the view exists.
     */
    var binding: CardSharingBinding? = null
    @JvmField
    var pendingFocus = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog attaches the returned root itself.
        val rootView = inflater.inflate(R.layout.fragment_card_sharing, container, false)
        // each lookup records its id so that a missing view can be reported
        var missingId = R.id.txt_message
        val txtMessage = ViewBindings.findChildViewById<EditText>(rootView, R.id.txt_message)
        if (txtMessage != null) {
            missingId = R.id.card_request_row
            // The row's children are looked up inside the row, so their IDs are tracked in
            // missingChildId and named with the row's resources.
            val cardDaoView = ViewBindings.findChildViewById<View>(rootView, R.id.card_request_row)
            if (cardDaoView != null) {
                var missingChildId = R.id.header_barrier
                // The barrier and card view are only checked for presence and are not kept in the
                // row binding.
                if (ViewBindings.findChildViewById<Barrier>(cardDaoView, R.id.header_barrier) != null) {
                    missingChildId = R.id.btn_action
                    val btnAction = ViewBindings.findChildViewById<Button>(cardDaoView, R.id.btn_action)
                    if (btnAction != null) {
                        missingChildId = R.id.clickable_frame
                        val clickableFrame = ViewBindings.findChildViewById<FrameLayout>(cardDaoView, R.id.clickable_frame)
                        if (clickableFrame != null) {
                            missingChildId = R.id.btn_save
                            val btnSave = ViewBindings.findChildViewById<FrameLayout>(cardDaoView, R.id.btn_save)
                            if (btnSave != null) {
                                missingChildId = R.id.card_view
                                if (ViewBindings.findChildViewById<CardView>(cardDaoView, R.id.card_view) != null) {
                                    missingChildId = R.id.txt_title
                                    val txtTitle = ViewBindings.findChildViewById<TextView>(cardDaoView, R.id.txt_title)
                                    if (txtTitle != null) {
                                        // The cast throws ClassCastException if the row's root is
                                        // not a LinearLayout.
                                        val cardDao = CardRequestRowBinding(
                                            cardDaoView as LinearLayout,
                                            btnAction,
                                            clickableFrame,
                                            btnSave,
                                            txtTitle
                                        )
                                        missingId = R.id.switch_report_in_card
                                        val switchReportInCard =
                                            ViewBindings.findChildViewById<Switch>(rootView, R.id.switch_report_in_card)
                                        if (switchReportInCard != null) {
                                            missingId = R.id.txt_report_label
                                            if (ViewBindings.findChildViewById<TextView>(rootView, R.id.txt_report_label) != null) {
                                                // The layout root must be a ScrollView, or this cast
                                                // throws.
                                                val scrollView = rootView as ScrollView
                                                binding = CardSharingBinding(
                                                    scrollView,
                                                    txtMessage,
                                                    cardDao,
                                                    switchReportInCard
                                                )
                                                return scrollView
                                            }
                                        }
                                        // Reached when the switch or its label is missing; for
                                        // example, a found switch with no label reports
                                        // txt_report_label.
                                        throw NullPointerException(
                                            "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when any row child is missing; for example, a null btn_action leaves
                // missingChildId at btn_action.
                throw NullPointerException(
                    "Missing required view with ID: " + cardDaoView.resources.getResourceName(missingChildId)
                )
            }
        }
        // Reached when the message field or the whole row is missing.
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the destroyed view tree from being held while the fragment
        // lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onCreateView either sets the binding or throws, so this assertion holds after a normal
        // create.
        val currentBinding = binding!!

        // The row reuses a generic layout: the save control is hidden and the action button is
        // shown with the translate label.
        currentBinding.cardDao.btnSave.isVisible = false
        currentBinding.cardDao.btnAction.apply {
            isVisible = true
            text = getString(R.string.translate)
        }
        // Taps anywhere on the row frame go through ClickDispatcher with this fragment and code
        // 25.
        currentBinding.cardDao.clickableFrame.setOnClickListener(ClickDispatcher(this, 25))

        // A missing card ID becomes an empty string, but requireArguments throws if no arguments
        // bundle was set at all.
        val cardIuid = requireArguments().getString(ARG_CARD_IUID).orEmpty()
        val isMyQueryActive = AppPreferences.getInstance(requireContext()).isLoggingEnabledForCard(cardIuid)

        // The switch starts from the stored logging flag for this card.
        currentBinding.switchReportInCard.isChecked = isMyQueryActive
        // The listener is attached after isChecked is set, so setting the starting state does not
        // trigger it.
        currentBinding.switchReportInCard.setOnCheckedChangeListener(
            ReportToggleListener(this, cardIuid)
        )
        currentBinding.cardDao.txtTitle.text = getString(
            R.string.card_is_available_for_requests
        )

        val editText = currentBinding.txtMessage
        // Code 2 selects the focus behaviour inside FocusChangeListener.
        editText.onFocusChangeListener = FocusChangeListener(this, editText, 2)
        // If the field already has focus, the keyboard is shown now; otherwise focus is requested
        // and the flag is left for later handling.
        if (editText.hasFocus()) {
            val imm = inputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        } else {
            // Set the flag instead of calling showSoftInput immediately
            pendingFocus = true
            editText.requestFocus()
        }

        // The message is read at click time, so it holds whatever was typed before the dialog
        // closes.
        currentBinding.cardDao.btnAction.setOnClickListener {
            // Asks the web app card for its logs, to be reported with the typed message.
            setFragmentResult("webAppReport", bundleOf("requestLogs" to true,
                "webAppReportMessage" to currentBinding.txtMessage.text.toString()))
            dismiss()
        }
    }

    companion object {
        /**
         * Arguments key for the card ID that is read in onViewCreated.
         */
        const val ARG_CARD_IUID = "cardIuid"
    }
}
