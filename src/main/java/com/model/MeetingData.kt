/*
 * Meeting data can be parsed by Gson from @Expose fields, when Gson is configured to require that
 * annotation, and passed between Android components as a Parcelable. writeToParcel writes every
 * field in a fixed sequence, and MeetingDataCreator rebuilds the object, so the two must agree
 * field by field. The nested config reuses MeetingConfig's own writer inline, while user_info goes
 * through the generic Parcelable path.
 */
package com.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.Expose
import com.bravatix.models.IContact

/**
 * Common data of a meeting, like its name, service type, status, duration and start time.
 * Also includes the optional client and service specific data, which may be null.
 */
@Keep
data class MeetingData(
    @Expose
    val iuid: String,
    @Expose
    val ver: String,
    @Expose
    val type: String?,
    @Expose
    val service: String,
    @Expose
    val container_iuid: String,
    @Expose
    val status: String,
    @Expose
    val name: String,
    @Expose
    val time_duration_s: Double,
    @Expose
    val time_start_ms: Long,
    @Expose
    val created: Boolean,
    @Expose
    val client_data: Map<String, String>?,
    @Expose
    val service_data: Map<String, String>?,
    @Expose
    val config: MeetingRequest.MeetingConfig?,
    @Expose
    val user_info: IContact?
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable map and config is preceded by a 1/0 presence flag. For example, a null map
     * writes a single 0, while a map with two entries writes 1, 2 and then four strings as key,
     * value, key, value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(iuid)
        dest.writeString(ver)
        dest.writeString(type)
        dest.writeString(service)
        dest.writeString(container_iuid)
        dest.writeString(status)
        dest.writeString(name)
        dest.writeDouble(time_duration_s)
        dest.writeLong(time_start_ms)
        // The Boolean is stored as an int, 1 for true and 0 for false.
        dest.writeInt(if (created) 1 else 0)
        if (client_data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(client_data.size)
            for ((key, value) in client_data) {
                dest.writeString(key)
                dest.writeString(value)
            }
        }
        if (service_data == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(service_data.size)
            for ((key, value) in service_data) {
                dest.writeString(key)
                dest.writeString(value)
            }
        }
        if (config == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The config's fields are written inline with no class name in front, so the reader
            // must call the config creator directly after seeing the flag 1.
            config.writeToParcel(dest, flags)
        }
        // writeParcelable writes the concrete class name before the data, or a null marker when
        // user_info is null, so the reader can rebuild the actual IContact type.
        dest.writeParcelable(user_info, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MeetingData> = MeetingDataCreator()
    }
}
