/*
 * Share state carrying an error message and an icon, which defaults to an error drawable.
 */
package app.result

data class Error(
    val errorIcon: Int = com.fenvarix.R.drawable.ic_int_error,
    val errorMsg: String
) : ShareState()
