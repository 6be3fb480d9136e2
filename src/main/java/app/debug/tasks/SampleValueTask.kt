package app.debug.tasks

import com.bravatix.utils.AppLogger
import java.util.concurrent.Callable

/**
 * Background job of the debug screen's sample button: kind 1 logs the picked sample value.
 */
class SampleValueTask(val value: Any?, val kind: Int) : Callable<Any?> {

    override fun call(): Any? {
        AppLogger.debug("Debug sample value (kind $kind): $value")
        return value
    }
}
