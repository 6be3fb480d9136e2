package app.callbacks3

/**
 * Where a contact is looked up: only on the device, only on the server, on the device and then
 * the server when not found there, or both (the local copy first, then the server's).
 */
enum class LookupMode {
    LOCAL_ONLY,
    REMOTE_ONLY,
    LOCAL_OR_REMOTE,
    LOCAL_AND_REMOTE
}
