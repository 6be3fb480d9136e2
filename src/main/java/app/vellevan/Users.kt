/*
 * A recipient keyed by mci, so equality compares only that string.
 */
package app.vellevan

data class Users(
    val mci: String
) : Recipient() {
    override fun toString(): String = "Users(mci=$mci)"
}
