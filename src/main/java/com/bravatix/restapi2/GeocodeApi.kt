/*
 * Retrofit call that GETs "json" with a latlng query and returns the untyped body as Any.
 */
package com.bravatix.restapi2

import retrofit2.http.GET
import retrofit2.http.Query

interface GeocodeApi {

    @GET("json")
    suspend fun getAddress(@Query("latlng") latLng: String): Any
}
