/*
 * Passes a phone number entered on the input screen, country code included, to the controller so
 * verification starts, logging it first.
 */
package app.listeners

import app.login.PhoneVerificationController
import com.bravatix.utils.AppLogger

class PhoneNumberCallback(val controller: PhoneVerificationController) {

    fun onPhoneNumberEntered(phoneNumberWithCountryCode: String) {
        AppLogger.info("onPhoneNumberEntered: User entered phone number: $phoneNumberWithCountryCode")
        controller.startPhoneVerification(phoneNumberWithCountryCode)
    }
}
