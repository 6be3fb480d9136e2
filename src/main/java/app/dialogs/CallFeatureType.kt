package app.dialogs

/** Which phone feature CallerIdPromoDialog advertises. */
enum class CallFeatureType {
    CALLER_ID,
    CALL_LOGS
}
