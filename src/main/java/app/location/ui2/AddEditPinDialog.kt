/*
 * Bottom sheet for creating or editing a pin's label, note, address, color and icon. newInstance
 * packs the starting values into the arguments bundle, and onViewCreated reads them back once the
 * views exist. onViewCreated finds the views, fills the six icon rows and five color cards,
 * attaches click, focus and fragment-result listeners, and starts IconStateCollector in the view's
 * lifecycle scope. Its last step writes the prefilled icon, color and emoji into selectionState,
 * which the collector observes. onDestroyView empties the icon bitmap cache that lives in the
 * companion.
 */
package app.location.ui2

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ViewFlipper
import androidx.lifecycle.lifecycleScope
import app.background.work.DependencyProvider
import app.callbacks.ActionClickListener
import app.callbacks.ToolbarClickListener
import app.callbacks3.MultiCallback
import app.debug.listeners.DispatchingClickListener
import app.dialogs.StandardBottomSheetDialog
import app.documents.FocusChangeListener
import app.listeners.ListenerDispatcher
import com.google.android.material.card.MaterialCardView
import com.bravatix.models.Address
import com.bravatix.models.LocationUi.Companion.Type
import com.bravatix.utils.BitmapLruCache
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Build it through newInstance. A direct constructor call leaves arguments null, so every field
 * starts empty and the icon falls back to ic_none_v2_0.
 */
class AddEditPinDialog(@JvmField val host: LocationSelectListener?) :
    StandardBottomSheetDialog(4, hideable = true, draggable = true) {

    companion object {
        /**
         * Companion-level, so every dialog instance shares this one object. onDestroyView on any
         * instance clears it for all of them.
         */
        val iconCache = MultiCallback(10)

        /**
         * A dialog prefilled with the given pin values; the chosen values go to listener. The
         * argument keys are the ones onViewCreated reads.
         */
        fun newInstance(
            listener: LocationSelectListener?,
            label: String?,
            note: String?,
            color: String?,
            emoji: String?,
            type: String?,
            address: Address?
        ): AddEditPinDialog {
            val dialog = AddEditPinDialog(listener)
            // With a null address all eight address keys hold null. onViewCreated treats null like
            // blank and leaves those fields untouched.
            dialog.arguments = Bundle().apply {
                putString("extras_label", label)
                putString("extras_note", note)
                putString("extras_color", color)
                putString("extras_emoji", emoji)
                putString("extras_type", type)
                putString("extras_street_1", address?.street1)
                putString("extras_street_2", address?.street2)
                putString("extras_locality", address?.locality)
                putString("extras_landmark", address?.landmark)
                putString("extras_city", address?.city)
                putString("extras_state", address?.state)
                putString("extras_zip", address?.zip)
                putString("extras_country", address?.country)
            }
            return dialog
        }
    }

    val logTag2: String = "AddEditPinDialogLogs"

    // Icons of the picker grid, filled six per row.
    val iconResIds: List<Int> = listOf(
        *arrayOf(
            R.drawable.ic_emoji_v2_0,
            R.drawable.ic_car_v2_0, R.drawable.ic_bus_v2_0, R.drawable.ic_truck_v2_0,
            R.drawable.ic_bike_v2_0, R.drawable.ic_rickshaw_v2_0, R.drawable.ic_train_v2_0,
            R.drawable.ic_petrolpump_v2_0, R.drawable.ic_laptop_v2_0, R.drawable.ic_food_v2_0,
            R.drawable.ic_house_v2_0, R.drawable.ic_tab_work_new_v2_0, R.drawable.ic_hospital_v2_0,
            R.drawable.ic_pharmacy_v2_0, R.drawable.ic_hotel_v2_0, R.drawable.ic_bank_v2_0,
            R.drawable.ic_school_v2_0, R.drawable.ic_charge_v2_0, R.drawable.ic_police_v2_0,
            R.drawable.ic_business_v2_0, R.drawable.ic_shop_v2_0, R.drawable.ic_theater_v2_0,
            R.drawable.ic_sports_v2_0, R.drawable.ic_cafe_v2_0, R.drawable.ic_money_v2_0,
            R.drawable.ic_park_v2_0, R.drawable.ic_parking_v2_0, R.drawable.ic_beach_v2_0,
            R.drawable.ic_fitness_v2_0, R.drawable.ic_swimming_v2_0, R.drawable.ic_worship_v2_0,
            R.drawable.ic_beauty_v2_0, R.drawable.ic_attraction_v2_0, R.drawable.ic_aeroplane_v2_0,
            R.drawable.ic_none_v2_0
        )
    )
    /**
     * Computed on first access only. getDefaultIconIndex needs the value to be a Number, or the
     * cast there throws ClassCastException.
     */
    private val defaultIconIndex: Lazy<*> = lazy(DependencyProvider(this, 11))
    /**
     * Starts at the none icon with null color and emoji. The final step of onViewCreated
     * overwrites it with the values from the arguments.
     */
    @JvmField
    val selectionState = MutableStateFlow(
        SelectedPin(R.drawable.ic_none_v2_0, null, null)
    )

    /**
     * Set only on the path where onViewCreated has to call requestFocus itself, not when the label
     * field already had focus.
     */
    var focusRequested: Boolean = false
    /**
     * Assigned in onViewCreated. Reading any of these five before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewColorRed: MaterialCardView
    lateinit var viewColorYellow: MaterialCardView
    lateinit var viewColorBlue: MaterialCardView
    lateinit var viewColorPurple: MaterialCardView
    lateinit var viewColorGreen: MaterialCardView

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string. The tag keeps the
     * hex string on the card, and the click listener receives the same string.
     */
    private fun bindColorCard(view: MaterialCardView, color: String) {
        view.setCardBackgroundColor(Color.parseColor(color))
        view.tag = color
        view.setOnClickListener(DispatchingClickListener(22, this@AddEditPinDialog, color))
    }

    fun getDefaultIconIndex(): Int {
        return (defaultIconIndex.value as Number).toInt()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The superclass result is discarded. attachToRoot is false because the fragment attaches
        // the returned view itself.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.layout_dialog_add_edit_pin, container, false)
    }

    /**
     * The eviction frees bitmaps shared through the companion cache, so a second open dialog also
     * loses its cached icons.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (iconCache.target as BitmapLruCache).evictAll()
    }

    /**
     * Order matters: views are bound and listeners attached first, then the argument values are
     * applied. selectionState is updated last, after the collector has been launched.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewColorRed = view.findViewById(R.id.view_red)
        viewColorYellow = view.findViewById(R.id.view_yellow)
        viewColorBlue = view.findViewById(R.id.view_blue)
        viewColorPurple = view.findViewById(R.id.view_purple)
        viewColorGreen = view.findViewById(R.id.view_green)

        val defaultIconView: ImageView = view.findViewById(R.id.iv_icon_none)
        val selectedIconView: ImageView = view.findViewById(R.id.iv_selected_icon)
        val flipperTitle: ViewFlipper = view.findViewById(R.id.flipper_title)

        view.findViewById<View>(R.id.iv_close).setOnClickListener(DialogClickListener(this, 0))
        val clearIcon = view.findViewById<View>(R.id.iv_clear)
        val labelInput = view.findViewById<EditText>(R.id.et_label)

        val iconRow1 = view.findViewById<LinearLayout>(R.id.ll_icon_row1)
        val iconRow2 = view.findViewById<LinearLayout>(R.id.ll_icon_row2)
        val iconRow3 = view.findViewById<LinearLayout>(R.id.ll_icon_row3)
        val iconRow4 = view.findViewById<LinearLayout>(R.id.ll_icon_row4)
        val iconRow5 = view.findViewById<LinearLayout>(R.id.ll_icon_row5)
        val iconRow6 = view.findViewById<LinearLayout>(R.id.ll_icon_row6)

        // Six icons per row. Row 1 takes indexes 0 to 5, row 2 takes 6 to 11, and so on.
        bindIconRow(iconRow1, iconResIds.subList(0, 6))
        bindIconRow(iconRow2, iconResIds.subList(6, 12))
        bindIconRow(iconRow3, iconResIds.subList(12, 18))
        bindIconRow(iconRow4, iconResIds.subList(18, 24))
        bindIconRow(iconRow5, iconResIds.subList(24, 30))
        // The list has 35 entries, so this last row gets indexes 30 to 34: five icons, leaving any
        // sixth child unbound.
        bindIconRow(iconRow6, iconResIds.subList(30, iconResIds.size))

        view.findViewById<View>(R.id.tv_action).setOnClickListener(
            ToolbarClickListener(this, clearIcon, view, labelInput, 1)
        )
        flipperTitle.tag = "screen_1"
        defaultIconView.setOnClickListener(
            FlipperClickListener(flipperTitle, this, labelInput, 0)
        )
        // This one listener instance serves the selected-icon view and is also handed to the
        // next-button listener below.
        val screenOneClick = FlipperClickListener(flipperTitle, this, labelInput, 1)
        selectedIconView.setOnClickListener(screenOneClick)

        labelInput.onFocusChangeListener = FocusChangeListener(this, labelInput, 1)
        // The focus listener is attached just before requestFocus, so the focus change it triggers
        // reaches that listener.
        if (labelInput.hasFocus()) {
            inputMethodManager.showSoftInput(labelInput, 1)
        } else {
            focusRequested = true
            labelInput.requestFocus()
        }

        val labelInputNote = view.findViewById<EditText>(R.id.et_note)
        val labelInputLine1 = view.findViewById<EditText>(R.id.et_line1)
        val labelInputLine2 = view.findViewById<EditText>(R.id.et_line2)
        val labelInputCommunity = view.findViewById<EditText>(R.id.et_community)
        val labelInputLandmark = view.findViewById<EditText>(R.id.et_landmark)
        val labelInputCity = view.findViewById<EditText>(R.id.et_city)
        val labelInputState = view.findViewById<EditText>(R.id.et_state)
        val labelInputPinCode = view.findViewById<EditText>(R.id.et_pincode)
        val labelInputCountry = view.findViewById<EditText>(R.id.et_country)

        view.findViewById<View>(R.id.iv_next).setOnClickListener(
            AddressFormClickListener(
                flipperTitle,
                screenOneClick,
                selectedIconView,
                labelInput,
                labelInputNote,
                labelInputLine1,
                labelInputLine2,
                labelInputCommunity,
                labelInputLandmark,
                labelInputCity,
                labelInputState,
                labelInputPinCode,
                labelInputCountry,
                this
            )
        )

        // Registered on the child fragment manager under key "emoji" and bound to the view
        // lifecycle, so the listener is dropped when the view is destroyed.
        childFragmentManager.setFragmentResultListener(
            "emoji",
            viewLifecycleOwner,
            ListenerDispatcher(this, 9)
        )

        // The coroutine belongs to the view lifecycle scope and is cancelled when the view is
        // destroyed, even though the collector itself watches the fragment's lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            IconStateCollector(this@AddEditPinDialog, selectedIconView, defaultIconView)
        }

        // Each card receives its own hex string, which ends up both in its tag and in its click
        // listener.
        bindColorCard(viewColorRed, "#CE4247")
        bindColorCard(viewColorYellow, "#FFB300")
        bindColorCard(viewColorBlue, "#2979FF")
        bindColorCard(viewColorPurple, "#8E24AA")
        bindColorCard(viewColorGreen, "#00897B")

        // The preview always starts red with its check mark visible. The argument color reaches
        // only selectionState, not this card.
        val selectedColorCard: MaterialCardView = view.findViewById(R.id.view_selected_color)
        selectedColorCard.setCardBackgroundColor(Color.parseColor("#CE4247"))
        val selectedMark: View = selectedColorCard.findViewById(R.id.iv_selected)
        selectedMark.visibility = View.VISIBLE
        selectedColorCard.setOnClickListener(DialogClickListener(this@AddEditPinDialog, 1))

        // If arguments is null, every value here is null. The type then comes from
        // Type.fromName(null), and the when below covers any unmatched result.
        val label = arguments?.getString("extras_label")
        val description = arguments?.getString("extras_note")
        val emojiRaw = arguments?.getString("extras_emoji")
        val color = arguments?.getString("extras_color")
        val line1 = arguments?.getString("extras_street_1")
        val line2 = arguments?.getString("extras_street_2")
        val community = arguments?.getString("extras_locality")
        val landmark = arguments?.getString("extras_landmark")
        val city = arguments?.getString("extras_city")
        val state = arguments?.getString("extras_state")
        val zip = arguments?.getString("extras_zip")
        val country = arguments?.getString("extras_country")
        val type = Type.fromName(arguments?.getString("extras_type"))

        // Null or blank values skip setText, so the layout's own text stays. Only the label also
        // moves the cursor to its end.
        if (label != null && !label.isBlank()) {
            labelInput.setText(label)
            labelInput.setSelection(labelInput.text.length)
        }
        if (description != null && !description.isBlank()) {
            labelInputNote.setText(description)
        }
        if (line1 != null && !line1.isBlank()) {
            labelInputLine1.setText(line1)
        }
        if (line2 != null && !line2.isBlank()) {
            labelInputLine2.setText(line2)
        }
        if (community != null && !community.isBlank()) {
            labelInputCommunity.setText(community)
        }
        if (landmark != null && !landmark.isBlank()) {
            labelInputLandmark.setText(landmark)
        }
        if (city != null && !city.isBlank()) {
            labelInputCity.setText(city)
        }
        if (state != null && !state.isBlank()) {
            labelInputState.setText(state)
        }
        if (zip != null && !zip.isBlank()) {
            labelInputPinCode.setText(zip)
        }
        if (country != null && !country.isBlank()) {
            labelInputCountry.setText(country)
        }

        // Maps the pin type to its grid icon. For example, HOME gives ic_house_v2_0 and EMOJI
        // gives ic_emoji_v2_0. Any type not listed, or no match, falls to ic_none_v2_0.
        val iconResId = when (type) {
            Type.CAR -> R.drawable.ic_car_v2_0
            Type.BUS -> R.drawable.ic_bus_v2_0
            Type.TRUCK -> R.drawable.ic_truck_v2_0
            Type.BIKE -> R.drawable.ic_bike_v2_0
            Type.RICK -> R.drawable.ic_rickshaw_v2_0
            Type.TRAIN -> R.drawable.ic_train_v2_0
            Type.PETROL_PUMP -> R.drawable.ic_petrolpump_v2_0
            Type.LAPTOP -> R.drawable.ic_laptop_v2_0
            Type.FOOD -> R.drawable.ic_food_v2_0
            Type.HOME -> R.drawable.ic_house_v2_0
            Type.WORK -> R.drawable.ic_tab_work_new_v2_0
            Type.HOSPITAL -> R.drawable.ic_hospital_v2_0
            Type.PHARMACY -> R.drawable.ic_pharmacy_v2_0
            Type.HOTEL -> R.drawable.ic_hotel_v2_0
            Type.BANK -> R.drawable.ic_bank_v2_0
            Type.SCHOOL -> R.drawable.ic_school_v2_0
            Type.CHARGE_POINT -> R.drawable.ic_charge_v2_0
            Type.POLICE -> R.drawable.ic_police_v2_0
            Type.BUSINESS -> R.drawable.ic_business_v2_0
            Type.SHOP -> R.drawable.ic_shop_v2_0
            Type.THEATER -> R.drawable.ic_theater_v2_0
            Type.SPORTS -> R.drawable.ic_sports_v2_0
            Type.CAFE -> R.drawable.ic_cafe_v2_0
            Type.MONEY -> R.drawable.ic_money_v2_0
            Type.PARK -> R.drawable.ic_park_v2_0
            Type.PARKING -> R.drawable.ic_parking_v2_0
            Type.BEACH -> R.drawable.ic_beach_v2_0
            Type.FITNESS -> R.drawable.ic_fitness_v2_0
            Type.SWIM -> R.drawable.ic_swimming_v2_0
            Type.WORSHIP -> R.drawable.ic_worship_v2_0
            Type.BEAUTY -> R.drawable.ic_beauty_v2_0
            Type.ATTRACTION -> R.drawable.ic_attraction_v2_0
            Type.AEROPLANE -> R.drawable.ic_aeroplane_v2_0
            Type.EMOJI -> R.drawable.ic_emoji_v2_0
            else -> R.drawable.ic_none_v2_0
        }
        // Replaces the whole state in one step. Color and emoji are passed as raw argument
        // strings, possibly null, without parsing.
        selectionState.update { SelectedPin(iconResId, color, emojiRaw) }
    }

    /**
     * Child i of the layout gets icons[i] and a click listener carrying that resource id. The
     * layout must have at least icons.size children, each an ImageView; otherwise the cast throws.
     */
    fun bindIconRow(layout: LinearLayout, icons: List<Int>) {
        var index = 0
        val size = icons.size
        while (index < size) {
            val iconResId = icons[index]
            val child = layout.getChildAt(index) as ImageView
            child.setImageResource(iconResId)
            child.setOnClickListener(ActionClickListener(iconResId, this, 4))
            index++
        }
    }
}
