/*
 * Builds a Room flow over the device_location table and wraps it as the debug screen's state. Room
 * runs the query again whenever that table changes.
 */
package app.location

import androidx.lifecycle.ViewModel
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.feed.ChainedFlow
import app.feed.query.LocationQuery
import app.feed.query.LocationRepository
import com.bravatix.models.Identity

class DeviceLocationViewModel(
    locationDao: LocationRepository,
    val identity: Identity,
) : ViewModel() {

    val deviceLocationState: ChainedFlow

    init {
        // The argument count is 0 because the SQL has no placeholders.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM device_location", 0)
        // Room watches these tables to decide when to run the query again and emit.
        val tables = arrayOf("device_location")
        // The false argument means the query does not run inside a transaction.
        val flow = CoroutinesRoom.createFlow(
            locationDao.__db,
            false,
            tables,
            LocationQuery(locationDao, query, 0),
        )
        deviceLocationState = ChainedFlow(1, flow, this)
    }
}
