/*
 * Runs one of four jobs picked by kind: running cleanup actions for references taken from a queue,
 * delivering a click to a span, probing reachability of a random host on port 53, or flagging a
 * stored raw contact as deleted. first and second are cast to the types each branch expects, so a
 * mismatched pair throws ClassCastException.
 */
package app.dispatch2

import app.media.CleanerReference
import com.bravatix.models.RawContactDb
import com.bravatix.models.RawContactDbDao
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.bravatix.utils.ModeRunnable
import android.os.Handler
import android.text.style.ClickableSpan
import android.view.View
import java.lang.ref.ReferenceQueue
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Random

/**
 * Runnable that performs one of several tasks, selected by [kind], on the objects it holds.
 */
class DispatchRunnable(@JvmField val kind: Int, @JvmField var first: Any?, @JvmField var second: Any?) : Runnable {

    /**
     * Pairs a span and its view with kind 27, the click branch.
     */
    constructor(base: ClickableSpan?, widget: View) : this(27, base, widget)

    override fun run() {
        when (kind) {
            1 -> {
                val referenceQueue = first as ReferenceQueue<*>
                val cleaners = second as MutableSet<*>
                // Blocks on the queue until the cleaner set is empty; an interrupt is swallowed
                // and the wait resumes.
                while (cleaners.isNotEmpty()) {
                    try {
                        val next = referenceQueue.remove() as CleanerReference
                        // Only references still in the set are cleaned, and removing them shrinks
                        // the set the loop watches.
                        if (!next.references.remove(next)) {
                            continue
                        }
                        next.clear()
                        next.cleanup.run()
                    } catch (e: InterruptedException) {
                        // ignored
                    }
                }
                return
            }
            27 -> {
                try {
                    (first as ClickableSpan).onClick(second as View)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            28 -> {
                // The index runs from 0 to 5, so dnsHosts needs at least six entries.
                val host = AppUtils.dnsHosts[Random().nextInt(6)]
                val mainHandler = first as Handler
                // Posts before the blocking connect; the result follows as code 1 on success or 2
                // on any failure, including the 1500 ms timeout.
                mainHandler.post(ModeRunnable(this))
                try {
                    val sock = Socket()
                    sock.connect(InetSocketAddress(host, 53), 1500)
                    sock.close()
                    mainHandler.post(ModeRunnable(this, host, 1))
                } catch (e: Exception) {
                    AppLogger.error("checkInternetConnection exception: $e")
                    mainHandler.post(ModeRunnable(this, host, 2))
                }
                return
            }
            else -> {
                // The row is kept, flagged deleted with contact id -1, and written back through
                // the DAO.
                val question = first as RawContactDb
                question.setDeleted(true)
                question.setContact_id(-1L)
                (second as RawContactDbDao).update(question)
                return
            }
        }
    }
}
