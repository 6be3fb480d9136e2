package app.feed

import android.content.Context
import android.widget.Toast
import com.bravatix.R
import com.bravatix.utils.AppPreferences
import ui.DialogUtils

/** The feed's onboarding hint: shown once, the first time the feed asks for it. */
class OnboardingNudgesManager(private val context: Context) {
    fun showTooltip() {
        val preferences = AppPreferences.getInstance(context).preferences
        if (preferences.getBoolean(KEY_SHOWN, false)) {
            return
        }
        preferences.edit().putBoolean(KEY_SHOWN, true).apply()
        DialogUtils.showToast(context, Toast.LENGTH_LONG, context.getString(R.string.feed_onboarding_tip))
    }

    companion object {
        private const val KEY_SHOWN = "feed_onboarding_tooltip_shown"
    }
}
