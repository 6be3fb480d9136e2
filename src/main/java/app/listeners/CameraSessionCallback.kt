package app.listeners

/**
 * How a phone verification step ended, sent with its analytics event as tag_status.
 */
enum class CameraSessionCallback(val value: String) {
    Success("success"),
    Error("error"),
    Redirecting("redirecting")
}
