package app.contactdetails

import analytics.EventLogger
import app.network.ApiClientManager
import java.util.concurrent.Executors

/**
 * Builds a value for `lazy(...)` on first read; kind picks which: 4 the default API client
 * manager, 8 and 10 a single-thread executor, 9 the screen capture analytics event.
 */
class LazyInitializer(val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        4 -> ApiClientManager.getDefaultInstance()
        9 -> EventLogger("screen_capture", false, false)
        else -> Executors.newSingleThreadExecutor()
    }
}
