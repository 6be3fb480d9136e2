package app.listeners

import app.login.PhoneVerificationController
import com.bravatix.utils.AppLogger

// The OTP timer of the verification controller: when it fires, the code input is shown.
class ActionRunnable private constructor(
    private val kind: Int,
    private val target: Any,
    private val arg: Any,
    private val flag: Boolean
) : Runnable {

    /**
     * Kind 0: the code input screen is shown for this number, and flag is forwarded to it.
     */
    constructor(
        controller: PhoneVerificationController,
        phoneNumberWithCountryCode: String,
        flag: Boolean
    ) : this(0, controller, phoneNumberWithCountryCode, flag)

    override fun run() {

        when (kind) {

            0 -> {

                val fn = target as PhoneVerificationController
                val phoneNumberWithCountryCode = arg as String

                AppLogger.info("OTPTimerRunnable run called")

                PhoneVerificationController.showCodeInputFragment(
                    fn,
                    phoneNumberWithCountryCode,
                    flag
                )

                // A null token removes every pending callback and message on entriesByTag, so no
                // other queued step fires after the code screen appears.
                fn.entriesByTag.removeCallbacksAndMessages(null)
            }
        }
    }
}
