package app.vellevan

import android.content.Context
import android.provider.ContactsContract
import com.bravatix.contacts.IRawContactSyncer
import com.bravatix.models.SyncStatus
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

/**
 * Kind 0 holds what a drag of the card-reordering screen reports to: [handle] is the done button
 * and [activity] the screen, both read by CardDragDecoration when a card moves. Kind 16 counts
 * each restored raw contact ([handle] is the IRawContactSyncer); kind 18 reads the contacts'
 * postal addresses ([handle] is the Context, [activity] the selection arguments).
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
            ContactsContract.Data.CONTENT_URI, arrayOf("data1"), "data1 != ? AND mimetype = ?",
            activity as Array<String>, null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                addresses.add(cursor.getString(0))
            }
        }
        emitter.onNext(addresses)
        emitter.onComplete()
    }
}
