/*
 * Carries a single reason code as a Parcelable and writes only that string.
 * RejectMeetingRequestCreator reads it back in the same order.
 */
package com.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

/**
 * Request for rejecting a meeting, with the reason code.
 */
@Keep
data class RejectMeetingRequest(
    val reason_code: String
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(reason_code)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RejectMeetingRequest> = RejectMeetingRequestCreator()
    }
}
