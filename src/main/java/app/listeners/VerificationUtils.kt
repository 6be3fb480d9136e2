/*
 * Sends analytics events for phone verification steps. logVerificationEvent maps the service to an
 * event name and calls postVerificationEvent. That method builds a property map with the encrypted
 * phone number, an optional message, a status tag and device details, then sends it through
 * AnalyticsHelper along with the action's value. Both methods print and swallow any exception, so
 * a logging failure does not propagate to the caller.
 */
package app.listeners

import analytics.AnalyticsHelper
import android.os.Build
import app.core.AesCrypto
import com.bravatix.utils.AppPreferences
import net.BravaTix.BravaTix

object VerificationUtils {
    @JvmStatic
    fun logVerificationEvent(
        authService: FlashCallProduct, flashCallAction: FlashCallAction, msg: String, sessionCallback: CameraSessionCallback,
        phoneNumber: String?, fieldMessage: String?
    ) {
        try {
            // An exhaustive when expression, so adding a FlashCallProduct constant will not compile
            // until it gets an event name here.
            val eventName = when (authService) {
                FlashCallProduct.Firebase -> "firebase_verification"
                FlashCallProduct.Sinch -> "sinch_verification"
                FlashCallProduct.InTouchOtp -> "intouchotp_verification"
                FlashCallProduct.SinchFlash -> "sinch_flash_verification"
                FlashCallProduct.InTouchMessage -> "intouchmessage_verification"
            }
            postVerificationEvent(eventName, flashCallAction, msg, sessionCallback, phoneNumber, fieldMessage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun postVerificationEvent(
        eventName: String, flashCallAction: FlashCallAction, msg: String, sessionCallback: CameraSessionCallback,
        phoneNumber: String?, fieldMessage: String?
    ) {
        try {
            val properties = HashMap<String, String>()
            if (phoneNumber != null && !phoneNumber.isBlank()) {
                // The number is only ever added in encrypted form; if encrypt returns null the key
                // is left out.
                AesCrypto.encrypt(phoneNumber)?.let { properties["field_number_enc"] = it }
            }
            // A null or blank message is left out rather than sent as an empty value.
            if (fieldMessage != null && !fieldMessage.isBlank()) {
                properties["field_message"] = fieldMessage
            }
            // The status and device fields are set on every event, whether or not the optional
            // fields are present.
            properties["tag_status"] = sessionCallback.value
            properties["field_device_id"] = AppPreferences.getInstance(BravaTix.instance).getUniqueDeviceId()
            properties["field_device_model"] = Build.MODEL
            properties["field_os_version"] = Build.VERSION.RELEASE
            properties["field_app_version"] = "6.38.1"

            val code = flashCallAction.value
            // The action's value is sent as the event code, alongside the event name chosen by the
            // caller.
            AnalyticsHelper.sendEvent(eventName, code, null, properties)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
