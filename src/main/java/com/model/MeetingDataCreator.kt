package com.model

import android.os.Parcel
import android.os.Parcelable
import com.bravatix.models.IContact

/** Reads a MeetingData in the order MeetingData.writeToParcel writes it. */
class MeetingDataCreator : Parcelable.Creator<MeetingData> {
    override fun createFromParcel(parcel: Parcel): MeetingData {
        return MeetingData(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readLong(),
            parcel.readInt() != 0,
            readMap(parcel),
            readMap(parcel),
            if (parcel.readInt() == 0) null else MeetingRequest.MeetingConfig.CREATOR.createFromParcel(parcel),
            parcel.readParcelable(IContact::class.java.classLoader)
        )
    }

    /** A presence flag, then the size, then key/value pairs. */
    private fun readMap(parcel: Parcel): Map<String, String>? {
        if (parcel.readInt() == 0) return null
        val size = parcel.readInt()
        val map = LinkedHashMap<String, String>(size)
        repeat(size) { map[parcel.readString()!!] = parcel.readString()!! }
        return map
    }

    override fun newArray(size: Int): Array<MeetingData?> = arrayOfNulls(size)
}
