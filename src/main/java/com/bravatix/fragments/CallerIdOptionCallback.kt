/*
 * Handles the yes/no answer of a caller ID dialog and rewrites the network options summary of an
 * IntouchPreferenceFragment. onSuccess and onCancel each log the same analytics event, store the
 * choice through the fragment's appPrefs and mirror it on the caller ID checkbox, so the stored
 * setting and the visible box agree. The three summary methods each set networkOptionsPreference's
 * summary to a single string resource, and type changes the behaviour of updateSummaryIfChanged
 * only.
 */
package com.bravatix.fragments

import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import com.bravatix.R
import analytics.AnalyticsHelper
import com.bravatix.utils.DialogCallback

class CallerIdOptionCallback(val fragment: IntouchPreferenceFragment, private val type: Int)
    : DialogCallback {
    override fun onSuccess() {
        //On Caller ID option clicked
        AnalyticsHelper.sendEvent(
            "settings",
            "caller_id_option_click",
            null,
            null
        )
        // A null appPrefs skips saving, but the checkbox below is still ticked.
        fragment.appPrefs?.setShowCallerId(true)
        // The safe cast leaves preference null when the key is missing or names another kind of
        // preference, and the tick is then skipped.
        val preference = fragment.findPreference<Preference>(
            fragment.getString(R.string.key_caller_id_checkbox)
        ) as? CheckBoxPreference
        preference?.isChecked = true
    }

    override fun onCancel() {
        //On Caller ID option clicked
        AnalyticsHelper.sendEvent(
            "settings",
            "caller_id_option_click",
            null,
            null
        )
        // Cancelling stores false, so declining turns caller ID off even if it was on before.
        fragment.appPrefs?.setShowCallerId(false)
        val preference = fragment.findPreference<Preference>(
            fragment.getString(R.string.key_caller_id_checkbox)
        ) as? CheckBoxPreference
        preference?.isChecked = false
    }

    fun updateSummaryIfChanged(){
        when(type){
            0 -> {
                try {
                    fragment.run {
                        val summary = getString(R.string.settings_network_options_summary)
                        val existingSummary =
                            getString(R.string.settings_network_summary_disabled)
                        // Only a summary that differs from the disabled text is replaced by the
                        // options text; a summary equal to settings_network_summary_disabled stays
                        // as it is.
                        if (networkOptionsPreference?.summary != existingSummary) {
                            networkOptionsPreference?.summary = summary
                        }
                    }
                }catch(t:Exception){
                    // Any exception from the resource lookup or the preference is printed and
                    // swallowed, and the summary keeps its previous value.
                    t.printStackTrace()
                }
            }
            else -> {
                try {
                    fragment.run {
                        networkOptionsPreference?.summary =
                            getString(R.string.settings_network_options_summary)
                    }
                }catch(t:Exception){
                    t.printStackTrace()
                }
            }
        }
    }

    fun resetSummary(){
        // Both branches set the disabled text, so type makes no difference here.
        when(type){
            0 -> {
                try {
                    fragment.run {
                        networkOptionsPreference?.summary =
                            getString(R.string.settings_network_summary_disabled)
                    }
                }catch(t:Exception){
                    t.printStackTrace()
                }
            }
            else -> {
                try {
                    fragment.run {
                        networkOptionsPreference?.summary =
                            getString(R.string.settings_network_summary_disabled)
                    }
                }catch(t:Exception){
                    t.printStackTrace()
                }
            }
        }
    }

    fun setDisabledSummary(){
        // Whatever type is, the summary becomes the not-updated text.
        when(type){
            0 -> {
                try {
                    fragment.run {
                        networkOptionsPreference?.summary =
                            getString(R.string.settings_network_summary_not_updated)
                    }
                } catch (t: Exception) {
                    t.printStackTrace()
                }
            }
            else -> {
                try {
                    fragment.run {
                        networkOptionsPreference?.summary =
                            getString(R.string.settings_network_summary_not_updated)
                    }
                }catch(t:Exception){
                    t.printStackTrace()
                }
            }
        }
    }
}
