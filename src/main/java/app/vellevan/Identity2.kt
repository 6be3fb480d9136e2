/*
 * A recipient keyed by iuid whose toString prints Identity, not Identity2.
 */
package app.vellevan

data class Identity2(
    val iuid: String
) : Recipient() {
    override fun toString(): String = "Identity(iuid=$iuid)"
}
