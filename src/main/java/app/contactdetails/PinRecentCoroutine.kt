/*
 * Toggles the pin state of the contact's recent entry, found by mci first and otherwise by
 * identifier. Afterwards the options menu is refreshed on the main thread, and any exception is
 * logged.
 */
package app.contactdetails

import app.database.DaoHelpers
import app.videocompression.ErrorLogger
import com.bravatix.nextgencontactdetailsview.NextGenContactDetailsView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles the container pin/unpin action for the contact's recent entry.
 */
class PinRecentCoroutine(private val mci: String?,private val view: NextGenContactDetailsView, private val identifier: String? ) {
    suspend fun run () {
        try {
            val dao = view.mRecentsDao
            val recent = if (mci != null) {
                dao.findByUserIuid(mci)
            } else if (identifier != null) {
                dao.findByContactId(identifier)
            } else {
                null
            }
            // An unpinned entry used fewer than 5 times is pinned by inserting a copy with
            // frequency 5. Any other entry that is found, for example a pinned one or one with a
            // count of 7, is deleted.
            if (recent != null && !recent.pinned && recent.frequency_count < 5) {
                dao.insert(recent.copy(frequency_count = 5, pinned = true))
            } else if (recent != null) {
                dao.deleteById(recent.id)
            } else {
                // When no entry is found, default recent values are written for the view's
                // contact.
                DaoHelpers.updateRecentContactDefaults(dao, view.contact!!)
            }
            withContext(Dispatchers.Main) {
                view.invalidateOptionsMenu()
            }
        } catch (e: Exception) {
            ErrorLogger.logException(e, "Container pin/unpin exception: ")
        }
    }
}
