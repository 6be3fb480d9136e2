/*
 * Carries a meeting, a string map, a user name and a list of Cid entries, and flattens them into
 * an Android Parcel and back. writeToParcel and the private Parcel constructor must handle fields
 * in the same order. Each nullable object, map or list is preceded by an int flag: 0 for null and
 * 1 for present. Nested Cid and Photo follow the same scheme, and each class's CREATOR companion
 * rebuilds it through the private constructor.
 */
package com.bravatix.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.model.MeetingData

/**
 * cids defaults to null, so it may be omitted. Null and an empty list stay distinct in the parcel:
 * null writes flag 0, while an empty list writes 1 and then size 0.
 */
@Keep
data class MeetingNotificationData(
        @Expose
        val meeting: MeetingData?,
        @Expose
        val client_data: Map<String, String>?,
        @Expose
        val by_user_name: String?,
        @Expose
        val cids: List<Cid>? = null
) : Parcelable {
    /**
     * Reads in writeToParcel's order: meeting, client_data, by_user_name, cids. Any nonzero flag
     * counts as present.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readInt().let {
                if (it == 0) null
                else MeetingData.CREATOR.createFromParcel(parcel)
            },
            parcel.readInt().let {
                if (it == 0) null
                else {
                    val size = parcel.readInt()
                    // LinkedHashMap keeps entries in the order they were written, so the rebuilt
                    // map iterates like the one that was sent.
                    val map = LinkedHashMap<String?, String?>(size)
                    for (i in 0 until size) {
                        map[parcel.readString()] = parcel.readString()
                    }
                    @Suppress("UNCHECKED_CAST")
                    map as Map<String, String>
                }
            },
            parcel.readString(),
            parcel.readInt().let {
                if (it == 0) null
                else {
                    val size = parcel.readInt()
                    // Cid has no header of its own, so the size written before the list decides
                    // how many Cid entries are consumed from the parcel.
                    val list = ArrayList<Cid>(size)
                    for (i in 0 until size) {
                        list.add(Cid.createFromParcel(parcel))
                    }
                    list
                }
            }
    ) {
    }

    /**
     * Example: null meeting, client_data {"k" to "v"} and empty cids write 0, then 1, 1, "k", "v",
     * then the name, then 1, 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (meeting == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            meeting.writeToParcel(dest, flags)
        }
        if (client_data == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(client_data.size)
            for ((key, value) in client_data) {
                dest.writeString(key)
                dest.writeString(value)
            }
        }
        // This field has no flag, because writeString records null itself and the constructor
        // reads it back at this same position.
        dest.writeString(by_user_name)
        if (cids == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(cids.size)
            for (cid in cids) {
                cid.writeToParcel(dest, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    @Keep
    data class Cid(
            @Expose
            val dname: String?,
            @Expose
            val iuid: String?,
            @Expose
            val phone: String?,
            @Expose
            val type: String?,
            @Expose
            val photo: Photo?
    ) : Parcelable {
        /**
         * Reads the four strings in declaration order, then the Photo presence flag.
         */
        private constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Photo.createFromParcel(parcel)
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(dname)
            dest.writeString(iuid)
            dest.writeString(phone)
            dest.writeString(type)
            if (photo == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                photo.writeToParcel(dest, flags)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * The single url is written and read without a flag, since writeString already handles
         * null.
         */
        @Keep
        data class Photo(
                val url: String?
        ) : Parcelable {
            private constructor(parcel: Parcel) : this(
                    parcel.readString()
            )

            override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(url)
            }

            override fun describeContents(): Int {
                return 0
            }

            /**
             * Naming the companion CREATOR gives the class the static CREATOR field that Android's
             * Parcelable lookup expects. It also lets callers write Photo.createFromParcel.
             */
            companion object CREATOR : Parcelable.Creator<Photo> {
                override fun createFromParcel(parcel: Parcel): Photo {
                    return Photo(parcel)
                }

                override fun newArray(size: Int): Array<Photo?> {
                    return arrayOfNulls(size)
                }
            }
        }

        companion object CREATOR : Parcelable.Creator<Cid> {
            override fun createFromParcel(parcel: Parcel): Cid {
                return Cid(parcel)
            }

            override fun newArray(size: Int): Array<Cid?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<MeetingNotificationData> {
        override fun createFromParcel(parcel: Parcel): MeetingNotificationData {
            return MeetingNotificationData(parcel)
        }

        override fun newArray(size: Int): Array<MeetingNotificationData?> {
            return arrayOfNulls(size)
        }
    }
}
