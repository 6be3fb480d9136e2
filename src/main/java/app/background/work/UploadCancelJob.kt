package app.background.work

import androidx.work.WorkManager
import com.bravatix.repository.AppDatabaseV2
import net.BravaTix.BravaTix

/**
 * Job used to handle the upload cancellation actions.
 */
internal suspend fun uploadCancelJob(iuid: String) {
    Thread.currentThread().name
    val doc_dao = AppDatabaseV2.getInstance().documentDao
    // The row is marked failed before cancelling. Cancelling by the iuid tag stops both the
    // compress and the upload steps.
    doc_dao.updateUploadStatus(iuid, "upload_failed")

    //Cancel all works
    WorkManager.getInstance(BravaTix.getAppContext()).cancelAllWorkByTag(iuid)
    ActiveJobRegistry.cancelJob(iuid)
}
