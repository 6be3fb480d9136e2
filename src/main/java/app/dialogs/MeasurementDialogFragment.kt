package app.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bravatix.fragments.CallerIdOptionCallback
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils

/**
 * A [DialogFragment] that allows users to select their preferred system of measurement
 * (Auto, Metric, or Imperial).
 *
 * This dialog uses a [RadioGroup] populated with custom radio buttons for choosing
 * between the system-default setting and specific unit systems.
 */
class MeasurementDialogFragment: DialogFragment() {

    /**
     * The main title labeling the selection.
     * Hidden in this dialog.
     */
    private lateinit var title: TextView
    /**
     * Visual separators used to define the dialog's boundaries.
     * The divider is hidden in this dialog.
     */
    private lateinit var divider: View
    /**
     * Visual separators used to define the dialog's boundaries.
     * The second divider is made invisible but keeps its space.
     */
    private lateinit var divider2: View
    /**
     * The content container of the dialog.
     */
    private lateinit var contentContainer: View
    /**
     * The bottom container of the dialog.
     * Hidden in this dialog.
     */
    private lateinit var bottomContainer: View
    /**
     * Persistent storage tool used to retrieve the user's selection.
     */
    private lateinit var sharedPreferencesManager: AppPreferences
    /**
     * Reference to the parent that is notified when the dialog is closed.
     */
    var contactFragment: CallerIdOptionCallback? = null
    /**
     * Called when the dialog is about to be dismissed.
     *
     * Notifies the parent fragment once the dialog is closed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismissal, including cancel. Nothing is notified when contactFragment
        // or its fragment is null.
        contactFragment?.fragment?.updateMeasurementSummary()
    }
    /**
     * Inflates the custom layout for the measurement options.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_measurement_system, container, false)
    }

    /**
     * Orchestrates the initialization of the dialog, including fetching saved preferences
     * and programmatically injecting custom radio buttons into the layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Initialize preferences and retrieve the current measurement system.
        sharedPreferencesManager = AppPreferences.getInstance(context)
        // "auto" is used when nothing is stored. Any value other than "metric" or "imperial"
        // selects the automatic button (id 2).
        val currentMeasurementSystem = sharedPreferencesManager.sharedPreferences.getString("com.bravatix.preferences.measurement_system", "auto")
        // Initialize all views from the XML layout
        title = view.findViewById(R.id.dialog_title)
        divider = view.findViewById(R.id.dialog_divider)
        divider2 = view.findViewById(R.id.dialog_second_divider)
        contentContainer = view.findViewById(R.id.dialog_content_container)
        bottomContainer = view.findViewById(R.id.dialog_bottom_container)
        // Hide the title, the dividers and the bottom container.
        title.visibility = View.GONE
        divider.visibility = View.GONE
        bottomContainer.visibility = View.GONE
        // INVISIBLE keeps this divider's space in the layout, unlike the GONE views above.
        divider2.visibility = View.INVISIBLE
        // Programmatically create the three-option selection group.
        val radioGroup = RadioGroup(context)
        val radioButtons = ArrayList<RadioButton>()

        for (index in 0 until 3) {
            // The group is passed only for layout params. With attachToRoot false, the buttons are
            // added to it later.
            val button = LayoutInflater.from(requireContext()).inflate(R.layout.item_radio_button, radioGroup, false) as RadioButton
            when (index) {
                // The ids 0, 1 and 2 are assigned by hand and must stay distinct within the group.
                // They must also stay in line with the systemId mapping below.
                0 -> { button.text = getString(R.string.metric_system); button.id = 0 }
                1 -> { button.text = getString(R.string.imperial); button.id = 1 }
                else -> { button.text = getString(R.string.automatic); button.id = 2 }
            }
            // Flag the button that corresponds to the user's saved system.
            val systemId = when(currentMeasurementSystem) {
                "metric" -> 0
                "imperial" -> 1
                else -> 2
            }
            // Checked state is set before the buttons join the group and before the listener is
            // registered. The initial selection therefore never reaches UnitSelectionListener.
            button.isChecked = button.id == systemId
            radioButtons.add(button)
        }
        // Attach the constructed buttons to the RadioGroup.
        radioButtons.forEach { radioGroup.addView(it) }
        // Register a listener for selection changes.
        radioGroup.setOnCheckedChangeListener(UnitSelectionListener(this))
        // Inject the RadioGroup into the padded frame layout.
        val container:FrameLayout = view.findViewById(R.id.dialog_container)
        // This adds 8 dp of top padding, converted to pixels for the current display.
        container.setPadding(0, AppUtils.dpToPx(8, requireContext()), 0,0)
        container.addView(radioGroup)
    }

}
