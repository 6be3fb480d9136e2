/*
 * Serves as one collector for several unrelated flow operators: the kind fixed at construction
 * picks the branch that emit runs, and target and state are cast to whatever that branch needs.
 * Most branches transform or pass the value on to the target collector. Kinds 2 to 5 also write
 * into a Ref holder shared with the code that created the collector, which reads it back. Each
 * kind must be paired with matching target and state types, since a mismatch only fails as a
 * ClassCastException at emit.
 */
package app.feed

import androidx.datastore.preferences.core.Preferences
import app.location.DeviceLocationViewModel
import com.google.android.gms.maps.model.LatLng
import com.bravatix.location.models.MapMarkerLocation
import com.bravatix.models.ILocation
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand
import kotlin.jvm.internal.Ref

// Flow collector whose work is selected by [kind]; [target] and [state] depend on that kind
class MultiFlowCollector : FlowCollector<Any?> {
    private val kind: Int
    private val target: Any
    private val state: Any

    /**
     * Shortcut for kind 5: state is the started flag and target receives the START command.
     */
    constructor(state: Ref.BooleanRef, target: FlowCollector<SharingCommand>) {
        this.kind = 5
        this.state = state
        this.target = target
    }

    constructor(kind: Int, target: Any, state: Any) {
        this.kind = kind
        this.target = target
        this.state = state
    }

    override suspend fun emit(value: Any?) {
        when (kind) {
            // A count of zero or below maps to Empty only while state is one of the two migration
            // continuations; for example, 0 with any other state gives Content.
            0 -> {
                val count = (value as Number).toInt()
                val logState = if (count <= 0 && (state is DocumentMigrationContinuation || state is CollectionMigrationContinuation)) {
                    LogState.Empty
                } else {
                    LogState.Content
                }
                (target as FlowCollector<LogState>).emit(logState)
            }
            // Each location becomes a marker whose position is null when lat or lon is missing;
            // every marker carries the same device identity name and ids.
            1 -> {
                val locations = (value as List<*>).map { location ->
                    (location as ILocation)
                    val lat = location.lat
                    val lng = location.lon
                    val latLng = if (lat != null && lng != null) LatLng(lat, lng) else null
                    val deviceVm = (state as DeviceLocationViewModel)
                    MapMarkerLocation(
                        latLng,
                        "Home",
                        deviceVm.identity.nameForDisplay,
                        deviceVm.identity.icontact_id,
                        deviceVm.identity.contactId.toString()
                    )
                }
                (target as FlowCollector<List<MapMarkerLocation>>).emit(locations)
            }
            // If the downstream emit throws, the exception is stored in state before being
            // rethrown.
            2 -> {
                try {
                    (target as FlowCollector<Any?>).emit(value)
                } catch (e: Throwable) {
                    (state as Ref.ObjectRef<Any?>).element = e
                    throw e
                }
            }
            // When the predicate accepts a value, that value is stored in state and emit throws,
            // which ends the upstream collection.
            3 -> {
                val result = (target as suspend (Any?) -> Boolean)(value)
                if (result) {
                    (state as Ref.ObjectRef<Any?>).element = value
                    throw G9.a_2(this)
                }
            }
            4 -> {
                // The post-increment yields the current index and advances the counter, so the
                // first three values get 0, 1 and 2; once the Int wraps past its maximum, the
                // index turns negative and emitting fails.
                val index = (state as kotlin.jvm.internal.Ref.IntRef).element++
                if (index < 0) {
                    throw ArithmeticException("Index overflow has happened")
                }
                (target as FlowCollector<IndexedValue<Any?>>).emit(IndexedValue(index, value))
            }
            5 -> {
                emitStartOnce((value as Number).toInt())
            }
            else -> {
                // Any other kind reads one preference key, which is null when unset, and wraps the
                // result for the target.
                val prefs = (value as Preferences)
                val userId = prefs[u3.y_2.a]
                (target as FlowCollector<u3.n_2>).emit(u3.n_2(userId))
            }
        }
    }

    /**
     * Sends START only on the first positive value while the shared flag is false; for values 0, 2
     * and 5, START is sent once at 2, and the later values do nothing.
     */
    suspend fun emitStartOnce(value: Int) {
        if (value > 0 && !(state as Ref.BooleanRef).element) {
            (state as Ref.BooleanRef).element = true
            (target as FlowCollector<SharingCommand>).emit(SharingCommand.START)
        }
    }
}
