/*
 * Routes one callback to one of several behaviours, chosen by the kind number fixed at
 * construction. As an RxJava Consumer it takes an error value and, depending on kind, writes a
 * message to AppLogger and reports the exception through AppUtils, or drops it. As an
 * AskPermissionCard denial listener it only reads AppLogger.TAG, whatever the kind. Kind is the
 * only state, so an instance must be built with the kind for the branch it needs.
 */
package app.dispatch6

import com.bravatix.models.AskPermissionCard
import com.bravatix.utils.AppLogger
import com.bravatix.utils.AppUtils
import com.eltavik.offlinechannel.ChannelDataProcessor

import io.reactivex.functions.Consumer

/**
 * Kind selects the branch in both callbacks. With JvmField, Java callers read it as a plain public
 * field.
 */
class CallbackDispatcher(
    @JvmField val kind: Int,
) : Consumer<Any?>,
    AskPermissionCard.OnPermissionDenied {

    /**
     * Every kind casts the value to Throwable, so any other value type throws
     * ClassCastException. Kinds not listed, such as 1 or 2, take the final branch.
     */
    override fun accept(value: Any?) {
        // Each logging branch concatenates e.message, which can be null; Kotlin then writes the
        // text null into the log line.
        when (kind) {
            0 -> {
                val e = value as Throwable
                AppLogger.error(
                    "FirebasePushMessagesHandlerService : onMessage Observable : : Error " +
                        e.message,
                )
                AppUtils.logException("Error while processing notification from MQTT.", e)
            }

            13 -> {
                // Swallow errors
                val e = value as Throwable
            }

            // Kinds 22, 23 and 26 and the final branch differ only in their log prefix, and kind
            // 23 also calls the crash handler.
            22 -> {
                val e = value as Throwable
                AppLogger.error("handleLogin: Crash! Reason: " + e.message)
                AppUtils.logException("Error while processing notification from MQTT.", e)
            }

            23 -> {
                val e = value as Throwable
                AppLogger.error("upgradeUser: Crash! Reason: " + e.message)
                AppUtils.logException("Error while processing notification from MQTT.", e)
                // Only kind 23 goes on to AppUtils.onCrash after logging and reporting.
                AppUtils.onCrash()
            }

            26 -> {
                val e = value as Throwable
                val state = ChannelDataProcessor.DEFAULT_STATE
                AppLogger.error("addConnections: Crash! Reason: " + e.message)
                AppUtils.logException("Error while processing notification from MQTT.", e)
            }

            else -> {
                val e = value as Throwable
                val state = ChannelDataProcessor.DEFAULT_STATE
                AppLogger.error("upgradeUser: Crash! Reason: " + e.message)
                AppUtils.logException("Error while processing notification from MQTT.", e)
            }
        }
    }

    /**
     * Both branches run the same statement, so kind 14 behaves like every other kind here.
     */
    override fun onPermissionDenied() {
        when (kind) {
            14 -> {
                val tag = AppLogger.TAG
            }

            else -> {
                val tag = AppLogger.TAG
            }
        }
    }
}
