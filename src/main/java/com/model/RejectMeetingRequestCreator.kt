package com.model

import android.os.Parcel
import android.os.Parcelable

/** Reads a RejectMeetingRequest: its one string, the reason code. */
class RejectMeetingRequestCreator : Parcelable.Creator<RejectMeetingRequest> {
    override fun createFromParcel(parcel: Parcel): RejectMeetingRequest = RejectMeetingRequest(parcel.readString()!!)

    override fun newArray(size: Int): Array<RejectMeetingRequest?> = arrayOfNulls(size)
}
