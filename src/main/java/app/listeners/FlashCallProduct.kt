package app.listeners

/**
 * The services that can verify a phone number; providerKey is the name the backend lists them
 * under in the supported auth services.
 */
enum class FlashCallProduct(val providerKey: String) {
    Firebase("firebase"),
    Sinch("sinch"),
    SinchFlash("sinch_flash"),
    InTouchOtp("intouch"),
    InTouchMessage("intouch_message")
}
