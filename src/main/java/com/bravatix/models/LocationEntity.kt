/*
 * Describes who a location belongs to with identifier, type and label strings plus an optional
 * nested owner record, and makes it Parcelable. Writing and reading must mirror each other: three
 * strings in order, then an int flag saying whether the nested record follows.
 */
package com.bravatix.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
data class LocationEntity(
    @Expose val iuid: String?,
    @Expose val type: String?,
    @Expose val label: String?,
    @Expose val by_user: ByUser? = null
) : Parcelable {

    /**
     * Reads in the same order writeToParcel wrote; a flag of 0 means no nested record was written,
     * and any other value reads one from the remaining data.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else ByUser.CREATOR.createFromParcel(parcel) }
    )

    /**
     * When both sides are null, for example no settings instance and no by_user, the comparison
     * returns true.
     */
    fun isByCurrentUser(): Boolean {
        return UserSettings.getInstance()?.getUserIuid() == by_user?.user_iuid
    }

    @Keep
    data class ByUser(
        @Expose val user_iuid: String? = null,
        @Expose val iid: String? = null
    ) : Parcelable {

        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(user_iuid)
            parcel.writeString(iid)
        }

        companion object CREATOR : Parcelable.Creator<ByUser> {
            override fun createFromParcel(parcel: Parcel): ByUser {
                return ByUser(parcel)
            }

            override fun newArray(size: Int): Array<ByUser?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(iuid)
        parcel.writeString(type)
        parcel.writeString(label)
        // The 0/1 marker tells the reading constructor whether a nested record follows, since a
        // null object cannot be written inline.
        if (by_user == null) {
            parcel.writeInt(0)
        }else {
            parcel.writeInt(1)
            by_user.writeToParcel(parcel, flags)
        }
    }

    companion object {
        const val LOCATION_ENTITY_TYPE_CONTACT = "contact"
        const val LOCATION_ENTITY_TYPE_USER = "user"
        const val LOCATION_ENTITY_TYPE_OTHER = "other"
        @JvmField
        val CREATOR: Parcelable.Creator<LocationEntity> = object : Parcelable.Creator<LocationEntity> {
            override fun createFromParcel(parcel: Parcel): LocationEntity {
                return LocationEntity(parcel)
            }

            override fun newArray(size: Int): Array<LocationEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
