/*
 * Shows a bottom sheet that edits a card's settings. onCreateView inflates the layout, checks that
 * each required view exists and wraps the kept views in a FormBinding. onViewCreated reads the
 * card from the arguments, embeds an optional presenter view, fills the inputs and shows only the
 * controls whose setting is non-null. A shared text watcher sits on both inputs, nameValid and
 * descValid drive updateSaveButton, and saving writes the controls back into the card's settings
 * object before handing the card to the fragment behind the listener. The binding exists only
 * between onCreateView and onDestroyView.
 */
package app.attachments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.attachment.ProxyHandler
import com.bravatix.cardfragments.basecard.BaseCardFragment
import com.fenvarix.PresenterCardView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bravatix.models.Card
import com.bravatix.utils.AppUtils
import app.dialogs.SwitchingTextWatcher
import forms.FormBinding

/**
 * Bottom sheet for card settings.
 */
class CardSettingsSheet : BottomSheetDialogFragment() {

    /**
     * The save click casts this to ProxyHandler and its target to BaseCardFragment, so either cast
     * throws if the listener is anything else.
     */
    var listener: SheetListener? = null

    private var _binding: FormBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    val binding: FormBinding
        get() = _binding!!

    /**
     * Assigned from the serialized argument in onViewCreated; as a lateinit property, reading it
     * earlier throws.
     */
    lateinit var card: Card

    /**
     * When null, the content area is not cleared and keeps whatever the layout put there.
     */
    var cardPresenter : PresenterCardView? = null

    /**
     * Both start true; updateSaveButton enables saving only while both are true.
     */
    var nameValid = true
    var descValid = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.card_settings_sheet, container, false)

        // Looks up a required view of the layout and fails with its resource name when it is missing
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

        // Buttons looked up without keeping the result are checked only so that a missing view
        // fails here, with its resource name.
        requireChild<RadioButton>(R.id.cs_notify_off)
        requireChild<RadioButton>(R.id.cs_notify_on)
        requireChild<RadioButton>(R.id.cs_notify_high)
        val frameContainer = requireChild<FrameLayout>(R.id.btn_save)
        requireChild<RadioButton>(R.id.cs_view_anyone)
        requireChild<RadioButton>(R.id.cs_view_admins)
        requireChild<RadioButton>(R.id.cs_view_members)
        requireChild<RadioButton>(R.id.cs_post_all)
        requireChild<RadioButton>(R.id.cs_post_members)
        requireChild<RadioButton>(R.id.cs_post_admins)
        val inputFirst = requireChild<EditText>(R.id.cs_input_desc)
        val inputSecond = requireChild<EditText>(R.id.cs_input_name)
        val linearContent = requireChild<LinearLayout>(R.id.cs_card_content)
        val rgNotify = requireChild<RadioGroup>(R.id.cs_rg_notify)
        val rgVisibility = requireChild<RadioGroup>(R.id.cs_rg_visibility)
        val rgWrite = requireChild<RadioGroup>(R.id.cs_rg_write)
        // The layout root itself must be the ScrollView; any other root type makes this cast
        // throw.
        val scrollView = root as ScrollView
        val tvCardDescLabel = requireChild<TextView>(R.id.cs_desc_label)
        val tvNotify = requireChild<TextView>(R.id.cs_notify_label)
        val tvRemoveTab = requireChild<TextView>(R.id.cs_remove_tab)
        requireChild<TextView>(R.id.txt_title)
        val tvWhoCanPost = requireChild<TextView>(R.id.cs_who_can_post_label)
        val tvWhoCanView = requireChild<TextView>(R.id.cs_who_can_view_label)
        val overlay = requireChild<FrameLayout>(R.id.cs_overlay)

        // The constructor is positional, so reordering arguments silently rebinds fields. The code
        // below treats inputFirst as the description box and inputSecond as the name box.
        _binding = FormBinding(scrollView, frameContainer, inputFirst, inputSecond,
            linearContent, rgNotify, rgVisibility, rgWrite, tvCardDescLabel,
            tvNotify, tvRemoveTab, tvWhoCanPost, tvWhoCanView, overlay)
        return scrollView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The same watcher instance that was added in onViewCreated is removed from both inputs
        // before the binding is dropped.
        binding.inputSecond.removeTextChangedListener(textWatcher)
        binding.inputFirst.removeTextChangedListener(textWatcher)
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        val view = view
        if (view != null) {
            // The fragment view's parent is the sheet container that carries the
            // BottomSheetBehavior; the peek height comes from the hosting activity.
            val bottomSheet = view.parent as View
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setPeekHeight(AppUtils.getBottomSheetPeekHeight(requireActivity()))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the arguments hold no card, because the cast is to a non-null Card.
        card = requireArguments().getSerializable(ARG_CARD) as Card

        cardPresenter?.fillData(card)

        // The presenter view is first detached from any earlier parent, since a view can have only
        // one parent. Any exception is printed and the sheet carries on without the embedded view.
        cardPresenter?.also { presenter ->
            binding.linearContent.removeAllViews()
            try {
                (presenter.view.parent as ViewGroup?)?.removeView(presenter.view)
                binding.linearContent.addView(presenter.view)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // The name and description are set before the watcher is attached, so filling them does
        // not reach it. The later setText calls in this method do go through the watcher.
        val name = card.name
        binding.inputSecond.setText(name)
        val description = card.description
        binding.inputFirst.setText(description)
        binding.inputFirst.setSelection(binding.inputFirst.text.length)
        binding.inputSecond.addTextChangedListener(textWatcher)
        binding.inputFirst.addTextChangedListener(textWatcher)

        // Hiding the remove text also makes its click listener, set below, unreachable.
        val removeDisabled = requireArguments().getBoolean("removeDisabled", false)
        if (removeDisabled) {
            binding.textThird.visibility = View.GONE
        }

        // Settings must be non-null or !! throws. Each present setting shows its controls and each
        // null one hides them. When a name setting exists, the box shows card.label, replacing
        // card.name set above.
        val settings = card.getmCardSettings()!!
        if (settings.name != null) {
            binding.inputSecond.setText(card.label)
            binding.inputSecond.visibility = View.VISIBLE
        } else {
            binding.inputSecond.visibility = View.GONE
        }
        // Buttons are matched by tag, with the visibility value turned into text: for example, 2
        // finds the button tagged "2". No match leaves the group unchanged. The change listener is
        // cleared first so that checking does not fire it.
        if (settings.visibility != null) {
            binding.radioGroupSecond.setOnCheckedChangeListener(null)
            val radioB = binding.radioGroupSecond
                .findViewWithTag<RadioButton>("${settings.visibility}")
            radioB?.isChecked = true
            binding.radioGroupSecond.visibility = View.VISIBLE
        } else {
            binding.radioGroupSecond.visibility = View.GONE
            binding.textFifth.visibility = View.GONE
        }
        if (settings.desc != null) {
            binding.textFirst.visibility = View.VISIBLE
            binding.inputFirst.visibility = View.VISIBLE
            binding.inputFirst.setText(card.description)
            binding.inputFirst.setSelection(binding.inputFirst.text.length)
        } else {
            binding.inputFirst.visibility = View.GONE
            binding.textFirst.visibility = View.GONE
        }
        if (settings.notify != null) {
            binding.textSecond.visibility = View.VISIBLE
            binding.radioGroupFirst.visibility = View.VISIBLE
            binding.radioGroupFirst.setOnCheckedChangeListener(null)
            val radioB = binding.radioGroupFirst.findViewWithTag<RadioButton>(settings.notify)
            radioB?.isChecked = true
        } else {
            binding.textSecond.visibility = View.GONE
            binding.radioGroupFirst.visibility = View.GONE
        }
        if (settings.whoCanPost != null) {
            binding.textFourth.visibility = View.VISIBLE
            binding.radioGroupThird.visibility = View.VISIBLE
            binding.radioGroupThird.setOnCheckedChangeListener(null)
            val radioB = binding.radioGroupThird.findViewWithTag<RadioButton>(settings.whoCanPost)
            radioB?.isChecked = true
        } else {
            binding.textFourth.visibility = View.GONE
            binding.radioGroupThird.visibility = View.GONE
        }

        // Hides the visibility button tagged "0" and the who-can-post button tagged "all"; a
        // missing tag is skipped by the safe call.
        if (requireArguments().getBoolean(ARG_HIDE_PUBLIC_OPTIONS, false)) {
            binding.radioGroupSecond.findViewWithTag<RadioButton>("0")?.visibility = View.GONE
            binding.radioGroupThird.findViewWithTag<RadioButton>("all")?.visibility = View.GONE
        }

        // The overlay and the remove text share one listener class, told apart by the value 0 or
        // 1.
        binding.overlay.setOnClickListener(CardDialogClickListener(this, 0))

        binding.textThird.setOnClickListener(CardDialogClickListener(this, 1))
    }

    /**
     * Mirrors the two validity flags on the save button. It rebinds the click handler on each call
     * rather than toggling the view's enabled state.
     */
    fun updateSaveButton() {
        // Gives the checked button's tag as text. It yields null when nothing is checked (the id
        // is then -1, which finds no view) or when the button has no tag.
        fun checkedTag(group: RadioGroup): String? =
            group.findViewById<RadioButton>(group.checkedRadioButtonId)?.tag?.toString()

        if (nameValid && descValid) {
            binding.frameContainer.alpha = 1.0f
            binding.frameContainer.setOnClickListener {
                // Copies the shown controls into the card's settings and saves them through the card
                // fragment behind the sheet.
                val settings = card.getmCardSettings()!!
                // Name and description are written back only when their setting exists, matching
                // which inputs were shown.
                if (settings.name != null) settings.name = binding.inputSecond.text.toString()
                if (settings.desc != null) settings.desc = binding.inputFirst.text.toString()
                // The visibility tag is stored as a number: "1" becomes 1, while a non-numeric tag
                // becomes null. A group with nothing checked leaves its setting untouched.
                checkedTag(binding.radioGroupSecond)?.let { settings.visibility = it.toIntOrNull() }
                checkedTag(binding.radioGroupFirst)?.let { settings.notify = it }
                checkedTag(binding.radioGroupThird)?.let { settings.whoCanPost = it }
                ((listener as ProxyHandler).target as BaseCardFragment).onSave(card)
                // Dismissal happens only after onSave returns; if a cast above throws, the sheet
                // stays open.
                dismiss()
            }
        } else {
            // The 0.6 alpha marks the button as disabled, and clearing the listener makes taps do
            // nothing.
            binding.frameContainer.alpha = 0.6f
            binding.frameContainer.setOnClickListener(null)
        }

    }

    /**
     * A single instance is shared by both inputs, and onDestroyView removes this same reference.
     */
    private val textWatcher = SwitchingTextWatcher(this, 16)

    companion object {
        // Argument keys; "removeDisabled" is read as a string literal rather than through a
        // constant here.
        private const val ARG_CARD = "card"
        private const val ARG_HIDE_PUBLIC_OPTIONS = "hidePublicOptions"
    }
}
