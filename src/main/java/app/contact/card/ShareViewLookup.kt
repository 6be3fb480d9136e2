/*
 * Maps a fixed index to either a view lookup or a view model call and returns the result as Any?.
 * Indexes 0 to 8 call findViewById on the activity for the flipper, progress bar, layouts, message
 * text and buttons of the share screen, which gives null if the id is not in the current layout.
 * Indexes 10 to 15 call reprocessIntent. Index 9, index 16 and every other index call
 * fetchContact, and whatever those calls return becomes the result.
 */
package app.contact.card

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ViewFlipper
import com.bravatix.R
import com.bravatix.activities.ext_share.ExternalShareActivity

/**
 * Resolves a view of [ExternalShareActivity] or runs a retry action of its view model,
 * depending on [index].
 */
internal class ShareViewLookup(
    private val activity: ExternalShareActivity,
    private val index: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        return when (index) {
            0 -> activity.findViewById<ViewFlipper>(R.id.share_inner_fp)
            1 -> activity.findViewById<ProgressBar>(R.id.pb_share)
            2 -> activity.findViewById<View>(R.id.contact_card_layout)
            3 -> activity.findViewById<TextView>(R.id.tv_msg)
            4 -> activity.findViewById<View>(R.id.btn_continue)
            5 -> activity.findViewById<View>(R.id.btn_cancel)
            6 -> activity.findViewById<View>(R.id.btn_change_contact)
            7 -> activity.findViewById<View>(R.id.share_hero_layout)
            8 -> activity.findViewById<LinearLayout>(R.id.share_hero_earth)
            9 -> activity.viewModel.fetchContact()
            10 -> activity.viewModel.reprocessIntent()
            11 -> activity.viewModel.reprocessIntent()
            12 -> activity.viewModel.reprocessIntent()
            13 -> activity.viewModel.reprocessIntent()
            14 -> activity.viewModel.reprocessIntent()
            15 -> activity.viewModel.reprocessIntent()
            16 -> activity.viewModel.fetchContact()
            else -> activity.viewModel.fetchContact()
        }
    }
}
