package app.errors

import com.bravatix.utils.AppLogger
import io.reactivex.functions.Consumer

/**
 * Error callback of the app's Rx subscriptions: the failure is logged and goes no further.
 * [kind] tells the subscription it belongs to in the log line.
 */
class ErrorConsumer @JvmOverloads constructor(val kind: Int = 0) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AppLogger.logError("ErrorConsumer($kind): " + t.message)
    }
}
