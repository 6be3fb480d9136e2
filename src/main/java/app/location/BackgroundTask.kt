package app.location

import app.feed.query.SharingRepository
import com.bravatix.models.LocationSharing
import java.util.concurrent.Callable

/**
 * Room work of the location screen, run through CoroutinesRoom.execute; kind 13 stores the
 * LocationSharing row of a start-sharing attempt.
 */
class BackgroundTask(
    private val kind: Int,
    private val repository: SharingRepository,
    private val sharing: LocationSharing
) : Callable<Unit> {
    override fun call() {
        // In a transaction, as a DAO's insert: its end tells the observers of LOCATION_SHARING.
        repository.__db.runInTransaction(Runnable { repository.sharingDao.insert(sharing) })
    }
}
