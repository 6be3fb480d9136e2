package app.videocompression

import com.bravatix.utils.AppLogger

/**
 * Logs handled exceptions: the caller's message, the exception's message and its stack trace.
 */
object ErrorLogger {

    @JvmStatic
    fun logException(throwable: Throwable?, message: String?) {
        AppLogger.logError(throwable, message + throwable?.message, AppLogger.TAG)
    }

    @JvmStatic
    fun logError(throwable: Throwable?, message: String?) {
        logException(throwable, message)
    }

    @JvmStatic
    fun log(throwable: Throwable?, message: String?) {
        logException(throwable, message)
    }

    @JvmStatic
    fun log(message: String?, reason: String?) {
        AppLogger.error(message + reason)
    }

    @JvmStatic
    fun w(throwable: Throwable?, message: String?) {
        AppLogger.w(throwable, message + throwable?.message)
    }

    @JvmStatic
    fun log(message: String?) {
        AppLogger.error(message)
    }
}
