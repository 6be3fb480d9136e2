/*
 * Sends the start-sharing call, saves the outcome as a LocationSharing record through Room, then
 * passes the response to startSharingResult on the main thread. Any exception other than
 * cancellation is logged and ends with refreshLocations(false) instead.
 */
package app.location

import androidx.room.CoroutinesRoom
import com.bravatix.models.LocationSharing
import com.bravatix.utils.AppLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response


internal suspend fun LocationFragment.startSharingRequest(myNumber: String) {
    try {
        val apiClient = LocationFragment.getApiClient(this)
        val response: Response<*> = apiClient.startSharingLocation(myNumber)
        // The record is saved whether or not the call succeeded, since isSuccessful is stored in
        // it.
        LocationSharing(
            myNumber,
            response.isSuccessful,
            System.currentTimeMillis(),
            contact?.nameForDisplay
        ).let { locationSharing ->
            CoroutinesRoom.execute(locationSharingDao.__db, true, BackgroundTask(
                13,
                locationSharingDao,
                locationSharing
            ))}
        withContext(Dispatchers.Main) {
            startSharingResult(response)
        }
        return
    } catch (exception: Exception) {
        // Cancellation is rethrown so the coroutine stops rather than being logged as an error.
        if (exception is CancellationException) throw exception
        AppLogger.logError("startSharingRequest exception: $exception")
        // Errors fall through to the reset below.
    }
    LocationFragment.refreshLocations(this, false)
}
