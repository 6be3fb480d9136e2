package app.listeners

/**
 * The state of a flash-call verification, as its screen shows it: one of the
 * VerificationStateValue steps or an Error.
 */
sealed class VerificationState

/**
 * The steps of a flash-call verification that went as planned so far.
 */
sealed class VerificationStateValue : VerificationState() {
    /** The call is being asked for. */
    object Initial : VerificationStateValue()

    /** The call was asked for and is awaited. */
    object WaitingForCall : VerificationStateValue()

    /** The call is on its way; the number may be typed in instead. */
    object Verifying : VerificationStateValue()

    /** A typed-in number is being checked. */
    object VerifyingManualInput : VerificationStateValue()

    object Verified : VerificationStateValue()
}
