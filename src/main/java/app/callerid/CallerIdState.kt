package app.callerid

/** Outcome shown by the caller-id card: the caller was found, or the lookup failed. */
enum class CallerIdState { SUCCESS, ERROR }
