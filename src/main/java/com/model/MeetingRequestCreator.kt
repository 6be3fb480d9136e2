package com.model

import android.os.Parcel
import android.os.Parcelable

/** Reads a MeetingRequest in the order MeetingRequest.writeToParcel writes it. */
class MeetingRequestCreator : Parcelable.Creator<MeetingRequest> {
    override fun createFromParcel(parcel: Parcel): MeetingRequest {
        val type = parcel.readString()
        val config = if (parcel.readInt() == 0) null else MeetingRequest.MeetingConfig.CREATOR.createFromParcel(parcel)
        return MeetingRequest(type, config)
    }

    override fun newArray(size: Int): Array<MeetingRequest?> = arrayOfNulls(size)
}
