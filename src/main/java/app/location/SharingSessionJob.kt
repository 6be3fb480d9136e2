package app.location

import androidx.room.CoroutinesRoom
import app.feed.query.StopSharingUpdate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.logError

class SharingSessionJob(
    private val repository: MapLocationRepository,
    private val deviceId: String,
) : LaunchJob<Unit> {

    override suspend fun run() {
        // Called with true before the request; the catch below calls it with false if anything
        // fails.
        repository.refreshLocations(true)

        withContext(Dispatchers.IO) {
            try {
                val apiClient = repository.apiClient

                // Notify backend to stop sharing location
                val response = apiClient.stopSharingLocation(deviceId)
                // Only a successful response updates the local row; a failed one still reaches
                // StopSharingRequest below.
                if (response.isSuccessful) {
                    // Update local DB for this device with the current time
                    val dao = repository.locationSharingDao
                    val ids = listOf(deviceId)
                    val currentTime = System.currentTimeMillis()
                    // true runs the update inside a Room transaction.
                    CoroutinesRoom.execute(dao.db, true, StopSharingUpdate(dao, ids, currentTime))
                }

                withContext(Dispatchers.Main) {
                    StopSharingRequest(repository, response).run()
                }
            } catch (e: Exception) {
                e.logError("exception while stop sharing location: ")
                repository.refreshLocations(false)
            }
        }
    }
}
