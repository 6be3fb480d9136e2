/*
 * Runnable that applies one UI change picked by mode. The meaning of value changes with the mode:
 * a file count, a progress percentage, a view id, an item count, a scroll or pager position, or a
 * cursor offset. Progress modes 6 to 8 treat -1 as "leave the bar as is" but still switch the
 * containers. Most branches touch views and fragments, so the runnable is meant to be posted to
 * the main thread.
 */
package app.debug.listeners

import android.view.View
import android.widget.TextView
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import app.attachment.DocumentAttachmentView
import app.videocompression.ErrorLogger
import com.prisavo.views.FileDocumentView
import com.prisavo.views.MediaDocumentView
import com.bravatix.activities.ManageLocalStorageActivity
import com.bravatix.fragments.ContactSearchFragment
import com.bravatix.fragments.IntouchPreferenceFragment
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppUtils
import java.io.File
import net.BravaTix.R

/**
 * How target is cast depends on mode, so a target of the wrong type throws ClassCastException when
 * run. Any mode not listed below, including negatives, goes to the NextGenContactDetailsView
 * branch.
 */
class UiUpdateRunnable(val target: Any, val value: Int, val mode: Int): Runnable {

    /**
     * Same fields with the first two parameters swapped; which constructor runs depends on the
     * argument types at the call site.
     */
    constructor(value: Int, target: Any, mode: Int) : this(target, value, mode)

    override fun run() {
        when (mode) {
            0 -> {
                // For example, a value of 3 and an array of 5 files gives "3 of 5 files dumped
                // successfully".
                AppUtils.showMessage(
                    "$value of ${(target as Array<File>).size} files dumped successfully"
                )
            }
            6 -> {
                val holder = (target as DocumentAttachmentView)
                // -1 skips the progress update; the containers below are switched in either case.
                if (value != -1) {
                    holder.uploadBar?.progress = value
                }
                holder.downloadContainer?.visibility = View.VISIBLE
                holder.retryView?.visibility = View.GONE
                // Tag 1 is set on the container once it is shown for an active transfer.
                holder.downloadContainer?.tag = 1
            }
            7 -> {
                val view = (target as FileDocumentView)
                if (value != -1) {
                    view.progressBar?.progress = value
                }
                view.downloadContainer?.visibility = View.VISIBLE
                view.retryView?.visibility = View.GONE
                view.statusIconView?.visibility = View.GONE
                view.downloadContainer?.tag = 1
                view.sizeView?.visibility = View.VISIBLE
                // The !! throws NullPointerException if the view has no document bound.
                view.sizeView?.text = view.mDocument!!.getSizeDisplay()
            }
            8 -> {
                val view = (target as MediaDocumentView)
                if (value != -1) {
                    view.progressBar?.progress = value
                }
                // Unlike modes 6 and 7, this hides the download, retry and play views and shows
                // the uploading container instead.
                view.progressContainer?.visibility = View.GONE
                view.retryContainer?.visibility = View.GONE
                view.playOverlay?.visibility = View.GONE
                view.uploadingContainer?.visibility = View.VISIBLE
                view.uploadingContainer?.tag = 1
            }
            9 -> {
                val tv = target as View
                if (tv is TextView) {
                    // Here value is a view id: R.id.collapsed_state makes the text single line,
                    // and any other id makes it multi-line. A view that is not a TextView is left
                    // unchanged.
                    tv.setSingleLine(value == R.id.collapsed_state)
                }
            }
            11 -> {
                val activity = (target as ManageLocalStorageActivity)
                // INVISIBLE hides the cache info but keeps its layout space, unlike GONE.
                activity.cacheInfoContainer.visibility = View.INVISIBLE
                activity.emptyHintText.visibility = View.VISIBLE
                // A count of 4 fills the storage_items_count string with "4"; zero or a negative
                // count shows storage_none.
                if (value > 0) {
                    activity.emptyHintText.text = activity.getString(R.string.storage_items_count, value.toString())
                } else {
                    activity.emptyHintText.text = activity.getString(R.string.storage_none)
                }
            }
            12 -> (target as RecyclerView).smoothScrollToPosition(value)
            13 -> {
                val fragmentBing = (target as ContactSearchFragment)
                if (value != 0) {
                    try {
                        // Value is one past the cursor index, so 5 puts the cursor at index 4 and
                        // 0 skips the move. A failed setSelection is ignored, and the cursor is
                        // still made visible.
                        fragmentBing.inputField.setSelection(value - 1)
                    } catch (e: Exception) { }
                }
                fragmentBing.inputField.isCursorVisible = true
            }
            14 -> {
                val fragment = (target as IntouchPreferenceFragment)
                // The isAdded check comes first because getString and findPreference need the
                // fragment to be attached.
                if (fragment.isAdded) {
                    val pref = fragment.findPreference<Preference>(fragment.getString(R.string.pref_key_issue_report))
                    // Zero clears the summary; any other value fills the call_log_entries_count
                    // string.
                    if (value == 0) {
                        pref?.summary = ""
                    } else {
                        pref?.summary = fragment.getString(R.string.call_log_entries_count, value)
                    }
                }
            }
            else -> (target as NextGenContactDetailsView)
                .viewPager.setCurrentItem(value, true)
        }
    }
}
