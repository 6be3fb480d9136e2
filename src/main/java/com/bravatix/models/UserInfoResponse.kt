/*
 * Models a page of user info results with a count, the last index and a last-page flag. Each
 * result carries a shared contact, an own contact and a connection state, and toUserInfoCache
 * flattens it into a cache entry. It calls getUserIc once for each contact to copy its name,
 * organization, cover, photo and connection into the query-layer types. A result whose contacts
 * give no usable user iuid yields no entry.
 */
package com.bravatix.models

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.feed.query.UserConnection
import app.feed.query.UserIc
import app.feed.query.UserCover
import app.feed.query.UserInfoCache
import app.feed.query.UserName
import app.feed.query.UserOrg
import app.feed.query.UserPhoto

@Keep
data class UserInfoResponse(
    @Expose
    @SerializedName("count")
    val count: Int? = 0,

    @Expose
    @SerializedName("results")
    val results: List<UserInfoResult>? = null,
    @Expose
    @SerializedName("last_index")
    val lastIndex: Long? = null,

    @Expose
    @SerializedName("last_page")
    val lastPage: Boolean? = null
) {
    /**
     * One contact pairing from results; either contact may be null on its own, and each is
     * converted separately.
     */
    @Keep
    data class UserInfoResult(
        @Expose
        @SerializedName("shared_ic")
        val sharedIc: IContact? = null,

        @Expose
        @SerializedName("my_ic")
        val myIc: IContact? = null,

        @Expose
        @SerializedName("type")
        val type: String? = null,

        @Expose
        @SerializedName("connection_status")
        val connectionStatus: ConnectionStatus? = null,

        @Expose
        @SerializedName("time_last_mod")
        val timeLastMod: Long? = null
    ) {
        /**
         * Flattens an IContact into a UserIc and returns null only for a null input. Name,
         * organization, cover, photo and connection holders are always built, with null fields
         * where the source part is missing. contact_id is stored as a string.
         */
        private fun getUserIc(ic: IContact?) : UserIc? {
            // A null contact gives null, which toUserInfoCache places in the entry's slot for that
            // contact.
            ic ?: return null

            val userIuid = ic.user_iuid
            val mciId = ic.mci
            val icontactId = ic.icontact_id
            val contactId = ic.contact_id
            val contactIdString = contactId?.toString()
            val iid = ic.iid
            val context = ic.context
            val contextEmoji = ic.context_emoji
            val aboutMe = ic.about_me
            val type = ic.type

            val name = UserName(
                ic.name?.givenName,
                ic.name?.familyName,
                ic.name?.middleName,
                ic.name?.prefix,
                ic.name?.suffix,
                ic.name?.nickname
            )

            val org = UserOrg(
                ic.organization?.company,
                ic.organization?.label,
                ic.organization?.position,
                ic.organization?.department,
                ic.organization?.visibility
            )

            val cover = UserCover(
                ic.cover?.color,
                UserPhoto(
                    ic.cover?.photo?.url,
                    ic.cover?.photo?.urlThumbnail,
                    ic.cover?.photo?.data,
                    ic.cover?.photo?.label,
                    ic.cover?.photo?.hash
                )
            )

            // This connection comes from the contact's own connection status, unlike the one built
            // in toUserInfoCache, which uses the result-level status.
            val cardDao = UserConnection(
                ic.connectionStatus?.getForward(),
                ic.connectionStatus?.getReverse(),
                ic.connectionStatus?.getConnectionIuid(),
                ic.connectionStatus?.getMutedTime(),
                ic.connectionStatus?.getMuteLevel()
            )

            val photo = UserPhoto(
                ic.photo?.url,
                ic.photo?.urlThumbnail,
                ic.photo?.data,
                ic.photo?.label,
                ic.photo?.hash
            )

            return UserIc(
                userIuid = userIuid,
                mci = mciId,
                iid = iid,
                iContactId = icontactId,
                contactId = contactIdString,
                name = name,
                organization = org,
                context = context,
                contextEmoji = contextEmoji,
                aboutMe = aboutMe,
                cover = cover,
                connectionStatus = cardDao,
                userType = type,
                photo = photo
            )
        }

        /**
         * Converts this result into a cache entry, or null when no user iuid is present.
         */
        fun toUserInfoCache(): UserInfoCache? {

            // The shared contact's iuid is preferred, and the own contact is used only when the
            // shared contact or its iuid is null. A result with shared iuid "a" and own iuid "b"
            // is cached under "a".
            val cachedUserIuid = sharedIc?.user_iuid ?: myIc?.user_iuid ?: return null

            // An empty iuid taken from the shared contact returns null here without falling back
            // to the own contact.
            if (cachedUserIuid.isEmpty()) return null

            val timeLastMod = this.timeLastMod
            // This is built even when connectionStatus is null, which gives a connection with
            // all-null values.
            val cardDao = UserConnection(
                connectionStatus?.getForward(),
                connectionStatus?.getReverse(),
                connectionStatus?.getConnectionIuid(),
                connectionStatus?.getMutedTime(),
                connectionStatus?.getMuteLevel()
            )
            val type = this.type
            val sharedIc = getUserIc(this.sharedIc)
            val myIc = getUserIc(this.myIc)
            // The arguments are positional: the own contact goes before the shared one, so
            // swapping them would store each contact in the other's slot.
            return UserInfoCache(0, cachedUserIuid, cardDao, type, timeLastMod, myIc, sharedIc)
        }

    }
}
