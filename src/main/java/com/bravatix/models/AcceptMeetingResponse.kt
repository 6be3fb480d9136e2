/*
 * Carries a status string and optional meeting notification data, and flattens both into a Parcel
 * so it can pass between Android components; writeToParcel and createFromParcel must keep the same
 * field order.
 */
package com.bravatix.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
data class AcceptMeetingResponse(
    @Expose val status: String?,
    @Expose val data : MeetingNotificationData?
): Parcelable{

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(status)
        // A 0 or 1 flag is written before the nested data so the reader knows whether to rebuild
        // it or return null.
        if (data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            data.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AcceptMeetingResponse> {
        override fun createFromParcel(parcel: Parcel) = AcceptMeetingResponse(
            parcel.readString(),
            data = if (parcel.readInt() == 0) null else MeetingNotificationData.CREATOR.createFromParcel(
                parcel
            )
        )

        override fun newArray(size: Int): Array<AcceptMeetingResponse?> = arrayOfNulls(size)
    }
}
