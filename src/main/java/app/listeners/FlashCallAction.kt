package app.listeners

/**
 * The step of a phone verification that an analytics event reports; value is the event code.
 */
enum class FlashCallAction(val value: String) {
    Initiate("initiate"),
    Verify("verify"),
    InitiateFlashCall("initiate_flash_call"),
    VerifyFlashCall("verify_flash_call")
}
