/*
 * Cached user row; resolveContact prefers myIc, falls back to sharedIc, and returns null when both
 * are absent.
 */
package app.feed.query

import com.bravatix.models.IContact

data class UserInfoCache(
    val id: Int,
    val userIuid: String,
    val connectionStatus: UserConnection?,
    val type: String?,
    val timeLastMod: Long?,
    @JvmField val myIc: UserIc?,
    @JvmField val sharedIc: UserIc?
  ) {
    fun resolveContact(): IContact? {
        return myIc?.toIContact() ?: sharedIc?.toIContact()
    }
}
