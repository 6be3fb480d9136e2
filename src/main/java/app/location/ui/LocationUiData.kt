/*
 * Carries a map position with an optional label and address between Android components as a
 * Parcelable, and builds a short display line from the address. writeToParcel and createFromParcel
 * must handle the three fields in the same order: position, label, address.
 */
package app.location.ui

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng
import com.bravatix.models.Address

data class LocationUiData(
    val latLng: LatLng,
    val locationLabel: String?,
    val address: Address?
) : Parcelable {

    /**
     * Returns null when there is no address, or when city and country are both null or blank;
     * otherwise city "Paris" with country "France" gives "Paris, France", and a city or country on
     * its own is returned alone.
     */
    fun formatAddress(): String? {
        address?:return null
        val city = address.city
        val country = address.country
        return if(city != null && !city.isBlank() || country != null && !country.isBlank()) {
            val stringBuilder = StringBuilder()

            if (city != null && !city.isBlank() && country != null && !country.isBlank()) {
                stringBuilder.append(city).append(", ").append(country)
            } else if (city != null && !city.isBlank() && (country == null || country.isBlank())) {
                stringBuilder.append(city)
            } else if ((city == null || city.isBlank()) && country != null && !country.isBlank()) {
                stringBuilder.append(country)
            } else {
                stringBuilder.append("Location")
            }

            stringBuilder.toString()
        } else {
            null
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(latLng, flags)
        dest.writeString(locationLabel)
        dest.writeParcelable(address, flags)
    }

    companion object CREATOR : Parcelable.Creator<LocationUiData> {
        override fun createFromParcel(parcel: Parcel): LocationUiData {
            return LocationUiData(
                parcel.readParcelable(LatLng::class.java.classLoader)!!,
                parcel.readString(),
                parcel.readParcelable(Address::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<LocationUiData?> {
            return arrayOfNulls(size)
        }
    }
}
