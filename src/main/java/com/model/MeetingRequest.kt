/*
 * Both the meeting start request and its config are Parcelable, with hand-written writers and
 * separate creator classes for reading. MeetingRequest writes type, then a presence flag, then the
 * config's fields inline when present. MeetingData writes its config the same way.
 */
package com.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.Expose

/**
 * Request to start a new meeting of the given type, with an optional config.
 */
@Keep
data class MeetingRequest(
    @Expose
    val type: String?,
    @Expose
    val config: MeetingConfig?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel.writeString accepts null, so a missing type needs no flag.
        dest.writeString(type)
        if (config == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            config.writeToParcel(dest, flags)
        }
    }

    @Keep
    data class MeetingConfig(
        @Expose
        val video: Boolean?
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // A nullable Boolean takes one int when null (0) and two when set: true writes 1, 1
            // and false writes 1, 0.
            if (video == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(if (video) 1 else 0)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MeetingConfig> = MeetingConfigCreator()
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MeetingRequest> = MeetingRequestCreator()
    }
}
