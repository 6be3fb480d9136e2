/*
 * Verification state holding an optional error message and an unknown-error flag.
 */
package app.listeners

data class Error(val errorMsg: String?, val isUnknownError: Boolean) : VerificationState()
