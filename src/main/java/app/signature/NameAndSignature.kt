package app.signature

import app.names.MemberName

/**
 * Pairs a member [name] with its [signature].
 */
data class NameAndSignature(
    val name: MemberName,
    val signature: String
)
