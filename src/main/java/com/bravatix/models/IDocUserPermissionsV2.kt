/*
 * Gson model holding one permission string per role, read from the one-letter JSON keys u, m, a
 * and p.
 */
package com.bravatix.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class IDocUserPermissionsV2 (
    @Expose
    @SerializedName("u")
    val user_role: String,
    @Expose
    @SerializedName("m")
    val member_role: String,
    @Expose
    @SerializedName("a")
    val admin_role: String,
    @Expose
    @SerializedName("p")
    val public_role: String,
) {
    /**
     * Only "u", "m" and "a" select their own role; any other abbreviation, such as "x", returns
     * public_role.
     */
    fun getPermissionsForRole(abbr: String): String = when(abbr) {
        "u" -> user_role
        "m" -> member_role
        "a" -> admin_role
        else -> public_role
    }

    override fun toString(): String =
        "User role: $user_role\nMember role: $member_role\nAdmin role: $admin_role\nPublic role: $public_role\n"
}
