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
            val recent = DatabaseProvider
                .getAppDatabase()
                .getDao()
                .getById(iuid)
            // The lookup runs on the caller's dispatcher; only shareRecent is switched to Main.
            withContext(Dispatchers.Main) {
                // If no record exists for iuid, nothing is shared.
                recent?.shareRecent(activity)
            }
        } catch (ex: Exception) {
            // Exceptions are logged here and not rethrown.
            ErrorLogger.logException(ex, "handleDirectShare exception (2): ")
        }
    }
}
