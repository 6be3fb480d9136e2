package com.bravatix.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.Gson

/**
 * One location as the server keeps it: a position fix (with the accuracies the device gave), who
 * or what it belongs to (entity) and how it is shown (ui).
 */
@Keep
data class ILocationResponse(
    val _id: String?,
    val v: Int?,
    val ot: String?,
    val lat: Double?,
    val lon: Double?,
    val acc: Float?,
    val alt: Double?,
    val alt_acc: Float?,
    val speed: Float?,
    val speed_acc: Float?,
    val bearing: Float?,
    val bearing_acc: Float?,
    val is_mock: Boolean?,
    val time_ms: Long?,
    val source: String?,
    val entity: LocationEntity?,
    val ui: LocationUi?,
    val address: Address?,
    val iid: String?,
    val icon: String?
) : Parcelable {

    /** The contact of a user's location, looked up when the location is shown. */
    @Transient
    var iContact: IContact? = null

    val iuid: String?
        get() = _id

    val isLiveLocation: Boolean
        get() = ui?.type == LocationUi.Companion.Type.LIVE.type

    val isEntityAUser: Boolean
        get() = entity?.type == LocationEntity.LOCATION_ENTITY_TYPE_USER

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ILocationResponse> = object : Parcelable.Creator<ILocationResponse> {
            override fun createFromParcel(parcel: Parcel): ILocationResponse =
                Gson().fromJson(parcel.readString(), ILocationResponse::class.java)

            override fun newArray(size: Int): Array<ILocationResponse?> = arrayOfNulls(size)
        }
    }
}
