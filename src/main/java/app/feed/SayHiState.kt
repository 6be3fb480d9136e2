package app.feed

/** A user's say-hi state in the people list: just sent, action bar shown, request running. */
data class SayHiState(val justSent: Boolean, val showSendActionBar: Boolean, val isInBackground: Boolean)
