/*
 * Shows the screen that asks the user to update the app. Its button opens the app store through
 * StoreLauncher, and a stored update message, when there is one, is shown in a text view with the
 * message highlighted. After the message is set up, onCreate starts an update check by passing a
 * TypedDispatcher (built from this activity and 26) to AppUpdateHelper.checkForUpdate with true.
 * The message setup and the check each run in their own try block, so a failure while building the
 * message still lets the check run.
 */
package com.bravatix.appupdatecheck

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import android.content.Context
import app.dispatch4.TypedDispatcher
import app.update.UpdatePrefs
import appupdate.AppUpdateHelper

import com.bravatix.activities.BaseActivity2
import com.bravatix.utils.AppUtils

import net.BravaTix.R

class AppUpdateRequiredActivity : BaseActivity2() {

    /**
     * Both views are looked up lazily on first read, which happens only after setContentView has
     * inflated the layout.
     */
    private val actionButton: Lazy<Button> = lazy {
        findViewById<Button>(R.id.activity_app_update_required_button)
    }

    private val messageView: Lazy<TextView> = lazy { findViewById<TextView>(R.id.activity_app_update_required_message) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_update_required)
        try {
            actionButton.value.setOnClickListener { StoreLauncher.openAppStore(mActivity) }
            UpdatePrefs.getUpdateInfo()?.let {
                // A null or blank message, for example "  ", skips the text view entirely and
                // leaves its visibility as the layout sets it.
                if (!it.isBlank()) {
                    // highlightText receives the formatted sentence and the raw message, so the
                    // message is the part highlighted inside that sentence.
                    messageView.value.let { textView ->
                        val spannableStringBuilder = AppUtils.highlightText(
                            this@AppUpdateRequiredActivity.getString(
                                R.string.activity_app_update_required_message,
                                it,
                            ),
                            it,
                        )
                        // If highlighting gives no result, the view is hidden rather than left
                        // showing the layout's default text.
                        if (spannableStringBuilder != null) {
                            textView.text = spannableStringBuilder
                            textView.visibility = View.VISIBLE
                        } else {
                            textView.visibility = View.GONE
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // TypedDispatcher's update-check role goes on to the home screen once no update is
            // required any more.
            TypedDispatcher(this, 26)
                .also {
                    AppUpdateHelper.checkForUpdate(it, true)
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Static helpers, so callers that hold only the activity can get its context or close it.
     */
    companion object {
        /** The context the dispatchers start the next screen from. */
        @JvmStatic
        fun contextOf(activity: AppUpdateRequiredActivity): Context = activity

        /** The close button: leaves the screen (only offered while the update is recommended). */
        @JvmStatic
        fun dismissActivity(activity: AppUpdateRequiredActivity) {
            activity.finish()
        }
    }
}
