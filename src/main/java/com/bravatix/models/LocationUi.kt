/*
 * Carries a location's display data as five nullable strings, each marked with @Expose for Gson,
 * and passes it through Android parcels. writeToParcel and Creator move the fields by position, so
 * both must keep the order type, label, note, color, value. The nested Type enum maps the type
 * string onto a fixed set of kinds and falls back to OTHER.
 */
package com.bravatix.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose

@Keep
data class LocationUi(
    @Expose val type: String?,
    @Expose val label: String?,
    @Expose val note: String? = null,
    @Expose val color:String? = null,
    @Expose val value:String?=null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each writeString accepts null and readString returns it as null, so empty optional fields
     * survive the round trip unchanged.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(label)
        dest.writeString(note)
        dest.writeString(color)
        dest.writeString(value)
    }

    class Creator : Parcelable.Creator<LocationUi> {
        override fun createFromParcel(parcel: Parcel): LocationUi {
            return LocationUi(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<LocationUi?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationUi> = Creator()

        enum class Type(val type: String?) {
            LIVE("live"),
            CAR("car"),
            BUS("bus"),
            TRUCK("truck"),
            BIKE("bike"),
            RICK("rick"),
            TRAIN("train"),
            PETROL_PUMP("petrol_pump"),
            LAPTOP("laptop"),
            FOOD("food"),
            HOME("home"),
            WORK("work"),
            HOSPITAL("hospital"),
            PHARMACY("pharmacy"),
            HOTEL("hotel"),
            BANK("bank"),
            SCHOOL("school"),
            CHARGE_POINT("charge_point"),
            POLICE("police"),
            BUSINESS("business"),
            SHOP("shop"),
            THEATER("theater"),
            SPORTS("sports"),
            CAFE("cafe"),
            MONEY("money"),
            PARK("park"),
            PARKING("parking"),
            BEACH("beach"),
            FITNESS("fitness"),
            SWIM("swim"),
            WORSHIP("worship"),
            BEAUTY("beauty"),
            ATTRACTION("attraction"),
            AEROPLANE("aeroplane"),
            EMOJI("emoji"),
            PIN("pin"),
            OTHER(null);

            companion object {

                /**
                 * Case-sensitive search over every entry: "bus" gives BUS, while "Bus" or "boat"
                 * give OTHER, and null also lands on OTHER because its type is null.
                 */
                fun fromName(name: String?): Type {
                    return Type.values().find { it.type == name } ?: OTHER
                }

                /**
                 * Draws a fresh entry on every read, and OTHER can be drawn too.
                 */
                val randomType: Type
                    get() {
                        return Type.values().random()
                    }

            }

        }
    }

}
