package app.network

import android.content.Context
import com.bravatix.restapi2.GeocodeApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The client of the reverse-geocoding service used when the device geocoder finds no address.
 */
object GeocodeApiProvider {

    private const val GEOCODE_BASE_URL = "https://maps.googleapis.com/maps/api/geocode/"

    @JvmStatic
    fun provideGeocodeApi(context: Context): GeocodeApi =
        Retrofit.Builder()
            .baseUrl(GEOCODE_BASE_URL)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(GeocodeApi::class.java)
}
