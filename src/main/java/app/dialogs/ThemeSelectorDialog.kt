/*
 * Lets the user pick the light, dark or system-default theme. Three radio buttons are built in
 * code, the chosen id is stored in the pref_app_theme preference when OK is pressed, and then the
 * app theme is re-applied. While the dialog is open, applyTheme recolours the dialog's views from
 * a night or day configuration so the choice is previewed before it is saved. onViewCreated must
 * bind the lateinit views before applyTheme runs.
 */
package app.dialogs

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils

class ThemeSelectorDialog : DialogFragment() {
    val logTag: String = "ThemeSelectorDialogLogs"
    lateinit var sharedPreferencesManager: AppPreferences
    lateinit var divider: View
    lateinit var divider2: View
    lateinit var btnOk: Button
    lateinit var title: TextView
    lateinit var parentContainer: View
    var dismissListener: DialogInterface.OnDismissListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_custom_radio_buttons, container, false)
    }

    override fun onStart() {
        super.onStart()
        try {
            // Gives the dialog window rounded corners; exceptions are printed and ignored.
            dialog?.window?.setBackgroundDrawableResource(R.drawable.bg_rounded_edges_dialogs)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedPreferencesManager = AppPreferences.getInstance(context)
        val prefs = sharedPreferencesManager.preferences
        // The stored value is the radio button id: 0 system default, 1 light, 2 dark. 0 is used
        // when nothing is stored.
        val themeValue = prefs.getInt("pref_app_theme", 0)

        title = view.findViewById(R.id.title)
        divider = view.findViewById(R.id.divider)
        divider2 = view.findViewById(R.id.divider2)
        btnOk = view.findViewById(R.id.btn_ok)
        parentContainer = view.findViewById(R.id.parent_container)

        title.visibility = View.GONE
        divider.visibility = View.GONE
        divider2.visibility = View.VISIBLE

        val rg = RadioGroup(context)
        val radioButtons = mutableListOf<RadioButton>()

        // Loop index 0, 1, 2 maps to ids 1, 2, 0, so the buttons appear as light, dark, system
        // default while their ids match the stored values. The apply blocks only set the id; the
        // string is assigned unchanged.
        repeat(3) {
            val layoutInflater = LayoutInflater.from(context)
            val rb = layoutInflater.inflate(R.layout.radio_button_normal, rg, false) as RadioButton
            when (it) {
                0 -> {
                    rb.text = getString(R.string.theme_light).apply { rb.id = 1 }
                }
                1 -> {
                    rb.text = getString(R.string.theme_dark).apply { rb.id = 2 }
                }
                else -> {
                    rb.text = getString(R.string.theme_system_default).apply { rb.id = 0 }
                }
            }
            // Each button's checked state is set before it joins the group. The button whose id
            // equals the stored value starts selected; with a stored value outside 0 to 2, none is
            // selected.
            rb.isChecked = rb.id == themeValue
            radioButtons.add(rb)
        }

        radioButtons.forEach { rg.addView(it) }

        // Previews dark only for id 2; light and system default both preview as light.
        rg.setOnCheckedChangeListener { _, checkedId ->
            applyTheme(radioButtons, checkedId == 2)
        }

        btnOk.setOnClickListener {
            // Returns -1 if no button is checked, and that value is then stored.
            val selectedId = rg.checkedRadioButtonId
            val prefsEditor = sharedPreferencesManager.preferences.edit()
            prefsEditor.putInt("pref_app_theme", selectedId)
            prefsEditor.apply()
            dismiss()

            // Apply the theme based on the selected radio button

            AppUtils.applyAppThemeOnCreate(requireContext(), true)

        }

        view.findViewById<FrameLayout>(R.id.form_frame_layout).addView(rg)

        // Initial theme application based on current theme
        val isDarkTheme = themeValue == 2 || AppUtils.isNightMode(requireContext())
        applyTheme(radioButtons, isDarkTheme)
    }

    fun applyTheme(radioButtons: List<RadioButton>, isDarkTheme: Boolean) {
        // Copies the current configuration and replaces only the night bits of uiMode. Colours
        // resolved from the derived context then come from the night or non-night resources, and
        // the activity's own configuration is left untouched.
        val config = Configuration(resources.configuration)
        if (isDarkTheme) {
            config.uiMode = (config.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()
                    or Configuration.UI_MODE_NIGHT_YES)
        } else {
            config.uiMode = (config.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()
                    or Configuration.UI_MODE_NIGHT_NO)
        }

        val themedContext = requireContext().createConfigurationContext(config)

        val backgroundColor = ContextCompat.getColor(themedContext, R.color.dialog_background)
        parentContainer.setBackgroundColor(backgroundColor)

        val textColor = ContextCompat.getColor(themedContext, R.color.text_primary)
        val dividerColor = ContextCompat.getColor(themedContext, R.color.divider_grey)

        title.setTextColor(textColor)
        divider.setBackgroundColor(dividerColor)
        divider2.setBackgroundColor(dividerColor)

        val btnTextColor = ContextCompat.getColor(themedContext, R.color.app_purple)
        btnOk.setTextColor(btnTextColor)

        // Update RadioButton text and background colors
        radioButtons.forEach { rb ->
            rb.setTextColor(textColor)
            rb.setBackgroundColor(backgroundColor)
        }
    }

}
