package app.result

import app.videocompression.ErrorLogger
import com.bravatix.sharefromexternal.view.HandleSharingActivity
import app.feed.query.DatabaseProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DirectShareCoroutine(
    private val iuid: String,
    private val activity: HandleSharingActivity
) {

    suspend fun run() {
        try {
            // Direct-share shortcut ids are user iuids.
            val recent = DatabaseProvider
                .getAppDatabase()
                .topicDao
                .findByUserIuid(iuid)
            // The lookup runs on the caller's dispatcher; only the share is switched to Main.
            withContext(Dispatchers.Main) {
                // If no record exists for iuid, nothing is shared; else its contact is the target.
                recent?.iContact?.let {
                    activity.selectedContact = it
                    activity.navigateToContact()
                }
            }
        } catch (ex: Exception) {
            // Exceptions are logged here and not rethrown.
            ErrorLogger.logException(ex, "handleDirectShare exception (2): ")
        }
    }
}
