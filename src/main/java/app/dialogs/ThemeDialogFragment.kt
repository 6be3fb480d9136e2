/*
 * A non-cancelable dialog for choosing a light, dark or system theme. onCreateView creates the
 * preferences and inflates the layout. onViewCreated binds the views, sizes the window to 90% of
 * screen width, restores the saved choice and wires ThemeOptionClickListener modes 0 to 3.
 * themeMode holds the pending choice: setThemeMode shows its badge, and applyDarkTheme recolours
 * the dialog by resolving colours against a copied configuration with the night bits forced. The
 * preview therefore changes without switching the app's theme, and nothing is saved until the OK
 * listener writes themeMode.
 */
package app.dialogs

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.card.MaterialCardView
import com.bravatix.R
import com.bravatix.utils.AppPreferences
import com.bravatix.utils.AppUtils

class ThemeDialogFragment : BaseDialogFragment() {

    /**
     * These lateinit views are assigned in onViewCreated; setThemeMode or applyDarkTheme called
     * earlier would throw UninitializedPropertyAccessException.
     */
    lateinit var cardView: MaterialCardView
    lateinit var container: View
    /**
     * Created in onCreateView, so it exists before onViewCreated reads the saved theme and before
     * the OK listener saves it.
     */
    lateinit var mISharedPreferenceManager: AppPreferences
    lateinit var btnOk: TextView

    lateinit var ivModeLight: ImageView
    lateinit var ivModeDark: ImageView
    lateinit var ivModeDefault: ImageView
    lateinit var tvModeLight: TextView
    lateinit var tvModeDark: TextView
    lateinit var tvModeDefault: TextView

    lateinit var tvWakeupTitle: TextView
    lateinit var tvWelcomeMessage: TextView
    lateinit var tvAppearMessage: TextView

    /**
     * Pending selection: 1 is light, 2 is dark and any other value means system default; it stays
     * -1 only until onViewCreated loads the preference.
     */
    @JvmField
    var themeMode: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Back presses and outside touches do not dismiss the dialog; closing is left to the OK
        // button's dismiss().
        setCancelable(false)
        mISharedPreferenceManager = AppPreferences(requireContext())
        return inflater.inflate(R.layout.dialog_theme_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        container = view.findViewById<View>(R.id.container)
        cardView = view.findViewById<MaterialCardView>(R.id.card_view_container)

        ivModeLight = view.findViewById<ImageView>(R.id.iv_baddge_light)
        ivModeDark = view.findViewById<ImageView>(R.id.iv_badge_dark)
        ivModeDefault = view.findViewById<ImageView>(R.id.iv_badge_system)

        tvModeLight = view.findViewById<TextView>(R.id.tv_title_light)
        tvModeDark = view.findViewById<TextView>(R.id.tv_title_dark)
        tvModeDefault = view.findViewById<TextView>(R.id.tv_title_system)

        tvWakeupTitle = view.findViewById<TextView>(R.id.wakeup_title)
        tvWelcomeMessage = view.findViewById<TextView>(R.id.welcome_message)
        tvAppearMessage = view.findViewById<TextView>(R.id.appear_message)

        // Adjust width of dialog
        val screenWidth = Rect(
            0, 0,
            Resources.getSystem().displayMetrics.widthPixels,
            Resources.getSystem().displayMetrics.heightPixels
        ).width()

        // The Rect spans the full display, so its width is just widthPixels of the system display
        // metrics. For example, 1080 px gives 1080 * 0.9 = 972 px, truncated by toInt().
        val dialogWidth = screenWidth * (90f / 100)
        dialog?.window?.setLayout(dialogWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        btnOk = view.findViewById<TextView>(R.id.btn_ok)
        btnOk.setOnClickListener(ThemeOptionClickListener(this, 0))

        // Reads 0, the system-default choice, when nothing has been saved.
        val savedTheme = mISharedPreferenceManager.preferences.getInt("pref_app_theme", 0)
        themeMode = savedTheme

        setThemeMode(savedTheme)

        // The preview is dark when 2 was saved or isNightModeActive reports true, so a saved 1
        // still previews dark whenever night mode is reported active.
        val isDark = savedTheme == 2 || AppUtils.isNightModeActive(requireContext())
        applyDarkTheme(isDark)

        // Theme mode selection listeners
        val lightClick = ThemeOptionClickListener(this, 1)
        // Each listener instance is shared by a badge and its title, so tapping either selects the
        // same mode.
        val darkClick = ThemeOptionClickListener(this, 2)
        val defaultClick = ThemeOptionClickListener(this, 3)

        ivModeLight.setOnClickListener(lightClick)
        tvModeLight.setOnClickListener(lightClick)

        ivModeDark.setOnClickListener(darkClick)
        tvModeDark.setOnClickListener(darkClick)

        ivModeDefault.setOnClickListener(defaultClick)
        tvModeDefault.setOnClickListener(defaultClick)
    }

    override fun onStart() {
        super.onStart()
        // Applied again once the window content is installed, so the 90% width is kept.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        dialog?.window?.setLayout((screenWidth * (90f / 100)).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun applyDarkTheme(isDark: Boolean) {
        val darkMode = if (isDark) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO

        val config = Configuration(resources.configuration)
        // Clears the night bits with the mask and ORs in the chosen value, leaving the other
        // uiMode bits, such as the UI type, untouched.
        config.uiMode = (config.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or darkMode

        // Colours below are resolved from this derived context, so night-qualified colour
        // resources apply without recreating the activity or changing the app-wide night mode.
        val themedContext = requireContext().createConfigurationContext(config)

        container.setBackgroundColor(
            ContextCompat.getColor(themedContext, R.color.theme_white)
        )

        cardView.setCardBackgroundColor(
            ContextCompat.getColor(themedContext, R.color.theme_cardview_background)
        )

        // Dark previews drop the elevation to 0; light previews use 8 dp converted to pixels with
        // the fragment's own context.
        cardView.setCardElevation(
            if (isDark) 0F else AppUtils.dpToPx(requireContext(), 8f)
        )

        val textColor = ContextCompat.getColor(themedContext, R.color.theme_text_color)
        tvWakeupTitle.setTextColor(textColor)
        tvWelcomeMessage.setTextColor(textColor)
        tvAppearMessage.setTextColor(textColor)

        tvModeLight.setTextColor(textColor)
        tvModeDark.setTextColor(textColor)
        tvModeDefault.setTextColor(textColor)

        // The badge tints and the OK text share the dark_grey_text colour resolved from the themed
        // context.
        val buttonTextColor = ContextCompat.getColor(themedContext, R.color.dark_grey_text)
        val buttonTextColorState = ColorStateList.valueOf(buttonTextColor)

        ivModeDefault.setImageTintList(buttonTextColorState)
        ivModeDark.setImageTintList(buttonTextColorState)
        ivModeLight.setImageTintList(buttonTextColorState)

        btnOk.setTextColor(buttonTextColor)
    }

    /**
     * Updates only themeMode and badge visibility; callers apply colours separately through
     * applyDarkTheme.
     */
    fun setThemeMode(mode: Int) {
        themeMode = mode
        when (mode) {
            1 -> {
                ivModeLight.visibility = View.VISIBLE
                ivModeDark.visibility = View.INVISIBLE
                ivModeDefault.visibility = View.INVISIBLE
            }
            2 -> {
                ivModeLight.visibility = View.INVISIBLE
                ivModeDark.visibility = View.VISIBLE
                ivModeDefault.visibility = View.INVISIBLE
            }
            else -> {
                // Any value other than 1 or 2, including the default 0, shows the system badge.
                // INVISIBLE keeps the hidden badges' space, so the layout does not shift between
                // choices.
                ivModeLight.visibility = View.INVISIBLE
                ivModeDark.visibility = View.INVISIBLE
                ivModeDefault.visibility = View.VISIBLE
            }
        }
    }

}
