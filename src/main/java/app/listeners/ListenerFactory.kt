package app.listeners

import app.login.PhoneVerificationController

/**
 * Builds the listeners of a verification controller on first use: kind 0 the phone number
 * listener of the number input, any other kind the code listener of the code inputs.
 */
class ListenerFactory(
    private val controller: PhoneVerificationController,
    private val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> PhoneNumberCallback(controller)
            else -> VerificationCodeCallback(controller)
        }
    }
}
