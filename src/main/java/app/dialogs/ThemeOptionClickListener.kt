/*
 * Handles taps in ThemeDialogFragment by `mode`. Mode 0 is the OK button: it saves themeMode,
 * applies it app-wide through AppCompatDelegate, writes 1 under pref_status_dark_mode_intro and
 * dismisses. Modes 1 and 2 preview light or dark, and any other mode previews the system default.
 * Previews only change the dialog's themeMode, badges and colours, so nothing persists unless OK
 * follows.
 */
package app.dialogs

import android.app.UiModeManager
import android.content.Context
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatDelegate

class ThemeOptionClickListener(
    val dialog: ThemeDialogFragment,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val instance = dialog

        when (mode) {
            0 -> {
                // OK button
                instance.mISharedPreferenceManager.saveInt(instance.themeMode, "pref_app_theme")
                when (instance.themeMode) {
                    1 -> {
                        // 1, 2 and -1 are AppCompatDelegate's MODE_NIGHT_NO, MODE_NIGHT_YES and
                        // MODE_NIGHT_FOLLOW_SYSTEM, so a saved 0 ends up following the system.
                        AppCompatDelegate.setDefaultNightMode(1)
                    }
                    2 -> {
                        AppCompatDelegate.setDefaultNightMode(2)
                    }
                    else -> {
                        AppCompatDelegate.setDefaultNightMode(-1)
                    }
                }
                instance.mISharedPreferenceManager.saveInt(1, "pref_status_dark_mode_intro")
                instance.dismiss()
            }
            1 -> {
                // Light mode
                instance.setThemeMode(1)
                instance.applyDarkTheme(false)
            }
            2 -> {
                // Dark mode
                instance.setThemeMode(2)
                instance.applyDarkTheme(true)
            }
            else -> {
                // System default
                instance.setThemeMode(0)
                val systemService = instance.requireContext().getSystemService(
                    Context.UI_MODE_SERVICE
                ) as UiModeManager

                // Below Android 10 the system preview is always light. From Q on, UiModeManager
                // nightMode 2 (MODE_NIGHT_YES) and 0 (MODE_NIGHT_AUTO) both count as dark, so a
                // device in auto mode previews dark.
                val isSystemDarkMode = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    false
                } else {
                    val nightMode = systemService.nightMode
                    nightMode == 0 || nightMode == 2
                }
                instance.applyDarkTheme(isSystemDarkMode)
            }
        }
    }

}
