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

/**
 * A bottom sheet with a message field, a card row with one action button, and a report toggle.
 */
class CardSharingFragment : StandardBottomSheetDialog() {
    var binding: CardSharingBinding? = null
    @JvmField
    var pendingFocus = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(2131559343, container, false)
        // each lookup records its id so that a missing view can be reported
        var missingId = 2131363158
        // Each lookup sets missingId or missingChildId before it runs, so the exception names the
        // first view that is absent.
        val txtMessage = ViewBindings.findChildViewById<EditText>(rootView, 2131363158)
        if (txtMessage != null) {
            missingId = 2131364239
            val cardDaoView = ViewBindings.findChildViewById<View>(rootView, 2131364239)
            if (cardDaoView != null) {
                var missingChildId = 2131362163
                if (ViewBindings.findChildViewById<Barrier>(cardDaoView, 2131362163) != null) {
                    missingChildId = 2131362245
                    val btnAction = ViewBindings.findChildViewById<Button>(cardDaoView, 2131362245)
                    if (btnAction != null) {
                        missingChildId = 2131362265
                        val clickableFrame = ViewBindings.findChildViewById<FrameLayout>(cardDaoView, 2131362265)
                        if (clickableFrame != null) {
                            missingChildId = 2131362315
                            val btnSave = ViewBindings.findChildViewById<FrameLayout>(cardDaoView, 2131362315)
                            if (btnSave != null) {
                                missingChildId = 2131363637
                                if (ViewBindings.findChildViewById<CardView>(cardDaoView, 2131363637) != null) {
                                    missingChildId = 2131365374
                                    val txtTitle = ViewBindings.findChildViewById<TextView>(cardDaoView, 2131365374)
                                    if (txtTitle != null) {
                                        // cardDaoView must be a LinearLayout. Any other type
                                        // throws ClassCastException here.
                                        val cardDao = CardRequestRowBinding(
                                            cardDaoView as LinearLayout,
                                            btnAction,
                                            clickableFrame,
                                            btnSave,
                                            txtTitle
                                        )
                                        missingId = 2131365011
                                        val switchReportInCard =
                                            ViewBindings.findChildViewById<Switch>(rootView, 2131365011)
                                        if (switchReportInCard != null) {
                                            missingId = 2131365352
                                            if (ViewBindings.findChildViewById<TextView>(rootView, 2131365352) != null) {
                                                // The layout root must be a ScrollView. It is both
                                                // returned and stored in the binding.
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
                                        // Reached when the switch or the final text view is
                                        // missing. missingId then holds that root-level id.
                                        throw NullPointerException(
                                            "Missing required view with ID: " + rootView.resources.getResourceName(missingId)
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when a child of the card row is missing. The name is resolved from the
                // child id.
                throw NullPointerException(
                    "Missing required view with ID: " + cardDaoView.resources.getResourceName(missingChildId)
                )
            }
        }
        // Reached when the message field or the card row itself is missing.
        throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops it holding views after the view is gone. onViewCreated relies
        // on it being set between onCreateView and this point.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val currentBinding = binding!!

        currentBinding.cardDao.btnSave.isVisible = false
        currentBinding.cardDao.btnAction.apply {
            isVisible = true
            text = getString(R.string.translate)
        }
        currentBinding.cardDao.clickableFrame.setOnClickListener(ClickDispatcher(this, 25))

        // Without the argument, an empty iuid is used for the preference lookup and the toggle
        // listener.
        val cardIuid = requireArguments().getString(ARG_CARD_IUID).orEmpty()
        val isMyQueryActive = AppPreferences.getInstance(requireContext()).isLoggingEnabledForCard(cardIuid)

        currentBinding.switchReportInCard.isChecked = isMyQueryActive
        currentBinding.switchReportInCard.setOnCheckedChangeListener(
            ReportToggleListener(this, cardIuid)
        )
        currentBinding.cardDao.txtTitle.text = getString(
            R.string.card_is_available_for_requests
        )

        val editText = currentBinding.txtMessage
        editText.onFocusChangeListener = FocusChangeListener(this, editText, 2)
        if (editText.hasFocus()) {
            val imm = inputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        } else {
            // Set the flag instead of calling showSoftInput immediately
            pendingFocus = true
            editText.requestFocus()
        }

        currentBinding.cardDao.btnAction.setOnClickListener {
            // Asks the web app card for its logs, to be reported with the typed message.
            setFragmentResult("webAppReport", bundleOf("requestLogs" to true,
                "webAppReportMessage" to currentBinding.txtMessage.text.toString()))
            dismiss()
        }
    }

    companion object {
        const val ARG_CARD_IUID = "cardIuid"
    }
}
