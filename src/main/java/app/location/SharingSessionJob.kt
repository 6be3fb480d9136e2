/*
 * Stops location sharing for one device. It calls refreshLocations with true, sends the stop
 * request on the IO dispatcher, and on success stores the stop time locally. It then passes the
 * response to the fragment on the main thread, and on an exception it logs the error and calls
 * refreshLocations with false.
 */
package app.location

import androidx.room.CoroutinesRoom
import app.feed.query.StopSharingUpdate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.videocompression.ErrorLogger

class SharingSessionJob(
    private val repository: LocationFragment,
    private val deviceId: String,
) : LaunchJob<Unit> {

    override suspend fun run() {
        // This runs on the caller's dispatcher, before any network work starts.
        LocationFragment.refreshLocations(repository, true)

        withContext(Dispatchers.IO) {
            try {
                val apiClient = LocationFragment.getApiClient(repository)

                // Notify backend to stop sharing location
                val response = apiClient.stopSharingLocation(deviceId)
                // An unsuccessful response skips the database write but is still passed to
                // stopSharingRequest.
                if (response.isSuccessful) {
                    // Update local DB for this device with the current time
                    val dao = repository.locationSharingDao
                    val ids = listOf(deviceId)
                    val currentTime = System.currentTimeMillis()
                    // The true argument runs the update in a transaction. The timestamp is in
                    // epoch milliseconds.
                    CoroutinesRoom.execute(dao.__db, true, StopSharingUpdate(dao, ids, currentTime))
                }

                // This switches back to Main before calling into the fragment.
                withContext(Dispatchers.Main) {
                    repository.stopSharingRequest(response)
                }
            } catch (e: Exception) {
                ErrorLogger.logError(e, "exception while stop sharing location: ")
                LocationFragment.refreshLocations(repository, false)
            }
        }
    }
}
