/*
 * Hosts a RatingDialogFragment on a blank layout, building it from intent extras. The activity
 * finishes at once when the title, source or analytics action extra is missing. The two optional
 * map extras are read leniently: a missing value, a value of the wrong type or a read failure
 * leaves them null.
 */
package com.bravatix.activities

import android.os.Bundle
import com.bravatix.R
import rating.RatingDialogFragment

class UserRatingActivity : BaseActivity2() {

    companion object {
        const val DEFAULT_MODE = 0
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_blank)
        // Touches outside the window do not finish the activity.
        setFinishOnTouchOutside(false)

        // Collect and validate parameters / extras
        val dialogTitle = intent.getStringExtra("key_dialog_title")
        val source = intent.getStringExtra("key_source")
        val analyticsAction = intent.getStringExtra("key_analytics_action")
        var analyticsData: Map<String?, String?>? = null
        var clientStateExtraData: Map<String?, Any?>? = null
        try {
            // as? gives null for a value that is not a Map. The key and value types are not
            // checked.
            analyticsData =
                intent.getSerializableExtra("key_analytics_data") as? Map<String?, String?>
        } catch (ex: Exception) {
        }
        try {
            val serializableExtra = intent.getSerializableExtra("key_client_state_extra_data")
            // A Map of any generic type passes this check; only the outer type is verified.
            if (serializableExtra is Map<*, *>)
                clientStateExtraData = serializableExtra as Map<String?, Any?>
        } catch (ex: Exception) {
        }

        // Validation
        if (dialogTitle == null || source == null || analyticsAction == null) {
            finish()
            return
        }
        val ratingDialogFragment = RatingDialogFragment(
            dialogTitle,
            source,
            analyticsAction,
            DismissFinishListener(this, 1),
            analyticsData,
            clientStateExtraData
        )
        // The fragment is shown under a fixed tag in this activity's fragment manager.
        ratingDialogFragment.show(supportFragmentManager, "intouch_rating_dialog")
    }

}
