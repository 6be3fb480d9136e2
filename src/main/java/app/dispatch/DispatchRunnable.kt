/*
 * Runs one deferred action chosen by an integer kind, reading its three untyped fields as whatever
 * that kind needs. Kind 5 opens a document, kind 20 puts a document row into its progress state,
 * kind 21 may load a contact before starting an activity, and kind 25 checks the overlay
 * permission. Any other kind does nothing.
 */
package app.dispatch

import listeners.DocumentListener
import app.debug.listeners.ClickHandler
import app.videocompression.ErrorLogger

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.provider.Settings
import android.view.View


import com.bravatix.adapters.DocumentViewHolder
import com.bravatix.adapters.DispatchingRunnable
import com.bravatix.adapters.DocumentFolderListAdapter
import com.bravatix.adapters.homescreenv2.adapters.HorizontalListAdapter
import com.bravatix.adapters.homescreenv2.adapters.SearchResultsAdapter
import com.bravatix.chat.manager.IChatMessageManager
import com.bravatix.chat.models.IChatMessagesResponse
import com.bravatix.deeplink.DeepLinkDispatcher
import com.bravatix.fragments.homescreenv2.fragments.HomeScreenFragment
import com.bravatix.fragments.homescreenv2.fragments.CallLogClickListener
import com.bravatix.models.Document
import com.bravatix.models.IContact
import com.bravatix.models.IRecent
import com.bravatix.utils.DialogCallback
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ContactUtils
import com.bravatix.utils.ErrorNotifier
import com.bravatix.utils.DownloadStateNotifier
import com.bravatix.utils.DocumentCacheManager

import java.io.File
import java.util.concurrent.Executor


/**
 * Runnable that performs one of several deferred actions, chosen by [kind].
 */
class DispatchRunnable(
    val target: Any?,
    val argument: Any?,
    val extra: Any?,
    val kind: Int
) : Runnable {
    /**
     * Each branch casts target, argument and extra to the types its kind needs, so a mismatched
     * field throws ClassCastException when the runnable runs.
     */
    override fun run() {
        when (kind) {
            // Expects target, argument and extra to be DeepLinkDispatcher, Document and File; the
            // remaining five parameters are always null.
            5 -> ContactUtils.openDocument(
                target as DeepLinkDispatcher,
                argument as Document,
                extra as File,
                null,
                null,
                null,
                null,
                null
            )
            // Hides the selection view, shows the progress bar reset to 0 and shows a cancel
            // button wired to a ClickHandler built with the adapter, document, holder and code 4.
            20 -> {
                val viewHolder = target as DocumentViewHolder
                viewHolder.selectView.visibility = View.GONE
                val progressBar = viewHolder.progressBar
                progressBar.visibility = View.VISIBLE
                progressBar.progress = 0
                val imageView = viewHolder.cancelButton
                imageView.visibility = View.VISIBLE
                imageView.setOnClickListener(
                    ClickHandler(
                        argument as DocumentFolderListAdapter,
                        extra as Document,
                        viewHolder,
                        4
                    )
                )
            }
            21 -> {
                val adapter = target as SearchResultsAdapter
                // A null contact skips the async load, but the Intent in extra is still started.
                val contact = argument as IContact?
                if (contact != null) {
                    SearchResultsAdapter.loadContactAsync(contact, contact.icontact_id, null)
                }
                adapter.activity.startActivity(extra as Intent)
            }
            25 -> {
                val context = target as Context
                // Settings.canDrawOverlays tells whether this app may draw over other apps.
                if ((Settings.canDrawOverlays(context))) {
                    AppUtils.prepareOverlay()
                    AppUtils.handleOverlayPermission(context)
                    (argument as DialogCallback?)?.onSuccess()
                } else {
                    // Without the permission, the callback is not called here; instead a
                    // DispatchingRunnable built with 7, the context and the callback is posted on
                    // the Handler to run 5000 ms later.
                    val runnable = DispatchingRunnable(7, context, argument as DialogCallback?)
                    (extra as Handler).postDelayed(runnable, 5000)
                }
            }
        }
    }

}
