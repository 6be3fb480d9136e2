/*
 * Wraps one UserInfoCache as an adapter row whose equality and hash code are those of the wrapped
 * cache, so rows built from equal caches compare equal.
 */
package com.bravatix.adapters

import app.feed.query.UserInfoCache

class UserListItem(val userInfoCache: UserInfoCache) : AbstractAdapterHelper() {
    override fun equals(other: Any?): Boolean {
        if(this === other) return true

        when(other) {
            is UserListItem -> if(userInfoCache != other.userInfoCache) return false
            else -> return false
        }

        return true
    }

    override fun hashCode(): Int {
        return userInfoCache.hashCode()
    }

    override fun toString(): String {
        return "PlankTypeUser(userInfoCache=$userInfoCache)"
    }
}
