package com.model

import android.os.Parcel
import android.os.Parcelable

/** Reads a MeetingConfig in the order MeetingConfig.writeToParcel writes it. */
class MeetingConfigCreator : Parcelable.Creator<MeetingRequest.MeetingConfig> {
    override fun createFromParcel(parcel: Parcel): MeetingRequest.MeetingConfig {
        val video = if (parcel.readInt() == 0) null else parcel.readInt() != 0
        return MeetingRequest.MeetingConfig(video)
    }

    override fun newArray(size: Int): Array<MeetingRequest.MeetingConfig?> = arrayOfNulls(size)
}
