package app.core

import app.session.SessionServices
import com.bravatix.models.ContactDbManager
import com.bravatix.models.LastChatReadTimeDb
import com.bravatix.models.LastChatReadTimeDbDao
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

/**
 * Serves values keyed by [chatId]; [mode] selects the last contacted time (0),
 * the cached read time (1) or loading the last read time from DB (other).
 */
class LastReadTimeSource(val chatId: String, val mode: Int) : FlowableOnSubscribe<Any> {

    override fun subscribe(emitter: FlowableEmitter<Any>) {
        when (mode) {
            0 -> {
                val context = null
                val nId = ContactDbManager.getTimeLastContactedByMci(context, chatId)
                // A found time is both emitted and cached, so a later mode 1 subscription can
                // serve it. When none is found, 0 is emitted and nothing is cached.
                if (nId != null) {
                    emitter.onNext(nId)
                    StaticCache.cache[chatId] = nId
                } else {
                    emitter.onNext(0L)
                }
                emitter.onComplete()
            }
            1 -> {
                // On a cache miss the stream completes without emitting anything, so subscribers
                // must handle an empty result.
                if (StaticCache.cache.containsKey(chatId)) {
                    val out = StaticCache.cache[chatId]!!
                    emitter.onNext(out)
                }
                emitter.onComplete()
            }
            else -> {
                // Query data from DB
                val dbChatLastReadTime = SessionServices.readableSession
                    .lastChatReadTimeDbDao
                    .queryBuilder()
                    .where(LastChatReadTimeDbDao.Properties.For_whom_iuid.eq(chatId))
                    .list()

                // Only the first row's read time is cached. Subscribers receive true or false for
                // found or not found, never the time itself.
                if (dbChatLastReadTime!!.size > 0) {
                    // put read time in cache so that next lookup is faster
                    StaticCache.cache[chatId] = (dbChatLastReadTime[0] as LastChatReadTimeDb).last_read_time
                    emitter.onNext(true)
                } else {
                    emitter.onNext(false)
                }
                emitter.onComplete()
            }
        }
    }
}
