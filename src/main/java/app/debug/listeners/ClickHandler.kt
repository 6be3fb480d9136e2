/*
 * Routes a click to one of seven behaviours chosen by mode: showing or hiding a panel, expanding
 * folders, submitting a message code, failing a document download, cancelling or failing a plank
 * document download, toggling a call log row's selection, and opening a notification link. The
 * three Any fields are stored at construction and cast only when the click fires, so each caller
 * must pair a mode with matching types. A mode outside 1 to 7 makes the click do nothing. The
 * secondary constructor fixes the mode at 6 for call log rows.
 */
package app.debug.listeners

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.documents.FolderFragment
import app.documents.FolderUiData
import app.download.DocumentDownloader
import app.listeners.MessageCodeInputFragment
import app.media.IntouchMediaUtils
import app.scheduling.FolderFragmentBinding
import com.bravatix.adapters.ActivityLogCursorAdapter
import com.bravatix.adapters.ActivityLogViewHolder
import com.bravatix.adapters.DocumentFolderListAdapter
import com.bravatix.adapters.DocumentViewHolder
import com.bravatix.adapters.PlankDocumentViewHolder
import com.bravatix.adapters.homescreenv2.adapters.SearchResultsAdapter
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.models.Notification
import java.util.Stack
import net.BravaTix.R

/**
 * The mode decides how target, argument and extra are cast, so a mismatch throws
 * ClassCastException on click.
 */
class ClickHandler(
    val target: Any,
    val argument: Any,
    val extra: Any,
    val mode: Int
) : View.OnClickListener {

    // Always uses the call log selection mode; the given mode is ignored
    constructor(
        target: ActivityLogCursorAdapter,
        argument: String,
        extra: ActivityLogViewHolder,
        ignoredMode: Int
    ) : this(target as Any, argument as Any, extra as Any, 6)

    /**
     * The clicked view is not used; the result depends only on the fields captured at
     * construction.
     */
    override fun onClick(view: View) {
        when (mode) {
            1 -> {
                // Toggles both views and swaps the end drawable of the toggle
                val targetView = target as TextView
                // Only VISIBLE counts as shown, so a target that is INVISIBLE or GONE makes both
                // views VISIBLE, and the toggle switches to the hide icon.
                val visibility = targetView.visibility
                val button = argument as Button
                val toggle = extra as TextView
                if (visibility == View.VISIBLE) {
                    targetView.visibility = View.GONE
                    button.visibility = View.GONE
                    // The zeros clear the start, top and bottom drawables, so only the end icon
                    // remains.
                    toggle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_emoji_panel_show, 0)
                } else {
                    targetView.visibility = View.VISIBLE
                    button.visibility = View.VISIBLE
                    toggle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_emoji_panel_hide, 0)
                }
            }
            // All folder logic lives in FolderFragment.expandFolders. Only the Stack type is
            // checked by this cast; a wrong element type fails later, where an element is read.
            2 -> FolderFragment.expandFolders(
                target as FolderFragmentBinding,
                argument as FolderFragment,
                extra as Stack<FolderUiData>
            )
            3 -> MessageCodeInputFragment.validateAndSubmit(
                target as EditText,
                argument as MessageCodeInputFragment,
                extra as Button)
            4 -> {
                // The adapter supplies both the cache manager and the Android context that the
                // manager needs.
                val context = (target as DocumentFolderListAdapter)
                // The cache record is marked failed first, then the Document itself, and the
                // holder redraws last so it reads the updated state.
                context.mediaCacheManager.markDownloadFailed(
                    context = context.context,
                    document = argument as Document
                )
                (argument).setDownloadFailed()
                (extra as DocumentViewHolder).updateDownloadStatus(argument)
            }
            5 -> {
                val doc = target as Document
                var adapter: DocumentFolderListAdapter? = null
                // Audio and video downloads are tracked by the adapter's cache manager and marked
                // failed there; every other document has its download cancelled by iuid.
                if (doc.isAudio() || doc.isVideo() || doc.isAudio()) {
                    adapter = (argument as DocumentFolderListAdapter)
                    adapter.mediaCacheManager.markDownloadFailed(
                        context = adapter.context,
                        document = doc
                    )
                    doc.setDownloadFailed()
                } else {
                    // The !! throws NullPointerException if the document has no iuid.
                    DocumentDownloader.cancelDownload(doc.getIuid()!!)
                }
                (extra as PlankDocumentViewHolder).updateDownloadState(doc)
            }
            6 -> {
                (target as ActivityLogCursorAdapter).apply {
                    val pathValue = argument as String
                    // The path string keys the selection, so a click on a selected row deselects
                    // it and a click on an unselected row selects it.
                    val isSelected = selectedItems.contains(pathValue)
                    val listener = activity
                    val context = context

                    val holder = extra as ActivityLogViewHolder
                    // Deselect: the plain unsaved background, an unchecked box and removal from
                    // the activity's selectedCallLogs.
                    if (isSelected) {
                        holder.rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.unsaved_log_bg))
                        holder.checkBox.isChecked = false
                        listener.activity.apply {
                            selectedCallLogs.remove(pathValue)
                            // Called after the set has changed, so the save button reflects the
                            // new selection.
                            updateSaveButton()
                        }
                    } else {
                        // Select: the highlighted background, a checked box and the path added to
                        // selectedCallLogs.
                        holder.rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.unsaved_log_selected_bg))
                        holder.checkBox.isChecked = true
                        listener.activity.apply {
                            selectedCallLogs.add(pathValue)
                            updateSaveButton()
                        }
                    }
                }
            }
            7 -> {
                (target as SearchResultsAdapter).apply {
                    // The adapter supplies the activity and the notification supplies the links.
                    // The topic value is read but not passed on.
                    val notification = (argument as Notification)
                    val actionUrl = notification.getActionUrl()
                    val actionDeepLink = notification.getActionDeeplink()
                    val topic = notification.getTopic()
                    val topicDeepLink = notification.getTopic_deeplink()
                    // The topic deep link wins over the action deep link; the URL is the fallback.
                    IntouchMediaUtils.fireDeepLinkWithFallBack(activity, topicDeepLink ?: actionDeepLink, actionUrl)
                }
            }
        }
    }
}
