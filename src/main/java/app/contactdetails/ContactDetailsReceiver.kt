/*
 * Handles three kinds of broadcasts for the contact details view, chosen by the mode given at
 * construction. Mode 1 closes the view when the deleted contact is the one shown. Mode 0 applies a
 * new connection status and refreshes the open tab. Any other mode reloads the cover photo.
 * Contacts are matched by mci, compared ignoring case. Each branch logs any exception and does not
 * let it leave onReceive.
 */
package app.contactdetails

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import logging.Logger2
import ui.DialogUtils
import com.bravatix.models.ConnectionStatus
import com.bravatix.models.ContactDbManager
import com.bravatix.models.Photo
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import com.bravatix.utils.AppUtils
import app.identity.cache.IdentityCoverUtils

class ContactDetailsReceiver(private val view: NextGenContactDetailsView, private val mode: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (mode) {
            1 -> {
                try {
                    val mci = if (intent.hasExtra("broadcast_iContact_deleted:mci")) intent.getStringExtra("broadcast_iContact_deleted:mci") else null
                    // Both the broadcast mci and the shown contact's mci must be non-empty and
                    // equal ignoring case before the view finishes, so ABC and abc match.
                    if (!AppUtils.isEmpty(mci) && !AppUtils.isEmpty(view.contact?.mci) && view.contact?.mci.equals(mci, ignoreCase = true)) {
                        view.finish()
                    }
                } catch (ex: Exception) {
                    Logger2.w(ex, "NextGenContactDetailsView : mContactDeletedBroadcast : onReceive : Error : ", ex.message)
                }
            }
            0 -> {
                try {
                    // This flag is set as soon as any connection-status broadcast arrives, before
                    // the extras are checked, so it becomes true even when the broadcast is for
                    // another contact.
                    view.emptyStateShown = true

                    // Extract extras from intent.
                    val connectionStatus = if (intent.hasExtra("new_contact_connection:connection_status")) {
                        intent.getParcelableExtra<ConnectionStatus>("new_contact_connection:connection_status")
                    } else {
                        null
                    }
                    val contactMci = if (intent.hasExtra("new_contact_connection:contact_mci")) intent.getStringExtra("new_contact_connection:contact_mci") else null

                    // Validate extras received.
                    if (!AppUtils.isEmpty(contactMci) && connectionStatus != null) {

                        // Check if the current contact mci matches the receiver contact mci.
                        if (!AppUtils.isEmpty(view.contact?.mci) && view.contact?.mci.equals(contactMci, ignoreCase = true)
                        ) {
                            // Set connectionStatus to iContact object.
                            view.contact?.connectionStatus = connectionStatus

                            // Refresh the connection status view.
                            view.refreshConnectionStatusView()

                            // Refresh the current open tab in viewState.
                            view.pendingIndex = view.viewPager.currentItem
                            // The current page index is stored before the refresh runs, so it is
                            // already set when viewState.refresh executes.
                            view.viewState.refresh()
                        }
                    }
                } catch (ex: Exception) {
                    Logger2.w(ex, "NextGenContactDetailsView : mConnectionStatusChanged : onReceive : Error : ", ex.message)
                }
            }
            else -> {
                try {
                    // Cover work runs only while the host activity passes the validity check;
                    // otherwise the broadcast is ignored.
                    if (DialogUtils.isActivityValid(NextGenContactDetailsView.getHostActivity(view))) {
                        val mci = intent.getStringExtra("broadcast_coverPhotoChange:mci")
                        val iuid = intent.getStringExtra("broadcast_coverPhotoChange:iuid")
                        // The mci takes precedence and the iuid is used only when the mci is
                        // empty. When both are empty the current cover is kept but is still loaded
                        // into the image view again.
                        if (!AppUtils.isEmpty(mci)) {
                            view.contact?.cover = ContactDbManager.getCoverPhotoByMci(mci)
                        } else if (!AppUtils.isEmpty(iuid)) {
                            view.contact?.cover = IdentityCoverUtils.getCoverPhotoByIuid(iuid)
                        }
                        val hostActivity = NextGenContactDetailsView.getHostActivity(view)
                        Photo.loadImageWithThumbnail(hostActivity, view.coverPhotoView.value, view.contact, null)
                    }
                } catch (ex: Exception) {
                    Logger2.w(ex, "NextGenContactDetailsView : mCoverPhotoChangeBroadcast : onReceive : Error : ", ex.message)
                }
            }
        }
    }
}
