package com.bravatix.activities

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Username field of AccountSettingsActivity: the save button is enabled only while the text is
 * non-blank and differs from the current username; any edit clears the status line and the
 * progress of an earlier save. (The server-side availability check, ActivityCallback2 kind 0,
 * is reached through a task object that is not in the sources, so it is not started here; the
 * save answer reports a taken name.)
 */
class AccountSettingsTextWatcher(
    private val activity: AccountSettingsActivity,
    private val progressView: ProgressBar,
    private val statusText: TextView,
    private val saveButton: ImageButton
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        val text = editable?.toString()?.trim().orEmpty()
        progressView.visibility = View.GONE
        statusText.visibility = View.GONE
        saveButton.isEnabled = text.isNotEmpty() &&
            !text.equals(activity.state.currentUsername ?: "", ignoreCase = true)
    }
}
