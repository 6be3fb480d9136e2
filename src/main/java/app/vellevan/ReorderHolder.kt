package app.vellevan

import android.content.Context
import android.provider.ContactsContract
import com.bravatix.contacts.IRawContactSyncer
import com.bravatix.location.models.MapMarkerLocation
import com.bravatix.models.Address
import com.google.android.gms.maps.model.LatLng
import com.bravatix.models.SyncStatus
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

/**
 * Kind 0 holds what a drag of the card-reordering screen reports to: [handle] is the done button
 * and [activity] the screen, both read by CardDragDecoration when a card moves. Kind 16 counts
 * each restored raw contact ([handle] is the IRawContactSyncer); kind 18 reads the contacts'
 * postal addresses as map markers ([handle] is the Context, [activity] the selection arguments).
 */
class ReorderHolder(
    @JvmField val kind: Int,
    @JvmField val handle: Any?,
    @JvmField val activity: Any?
) : Consumer<Any>, ObservableOnSubscribe<Any> {

    override fun accept(value: Any) {
        val syncer = handle as IRawContactSyncer
        syncer.changeStatus?.let {
            it.addToTotalCount()
            SyncStatus.sendSyncStatusChangedBroadcast(syncer.context)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        val addresses = ArrayList<Any?>()
        (handle as Context).contentResolver.query(
            ContactsContract.Data.CONTENT_URI, arrayOf("data2", "data3", Address.LATLONG, "display_name", "contact_id"),
            "data1 != ? AND mimetype = ?", activity as Array<String>, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // An address keeps its coordinates as "lat;long" (none: no position, so no marker).
                val latLong = cursor.getString(2)?.split(";")?.mapNotNull { it.toDoubleOrNull() }
                addresses.add(MapMarkerLocation(if (latLong?.size == 2) LatLng(latLong[0], latLong[1]) else null,
                    Address.getLabelForType(cursor.getInt(0), cursor.getString(1), handle), cursor.getString(3), null, cursor.getString(4)))
            }
        }
        emitter.onNext(addresses)
        emitter.onComplete()
    }
}
