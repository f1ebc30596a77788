/*
 * Holds a device position as four strings for Gson serialization, built either from given values
 * or from an Android Location.
 */
package com.zennomex.api.entities

import android.location.Location
import com.zennomex.location.LocationSourceResolver
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LocationGeoObject(
    @Expose @SerializedName("latitude")
    val latitude: String,
    @Expose @SerializedName("longitude")
    val longitude: String,
    @Expose @SerializedName("accuracy")
    val accuracy: String,
    @Expose @SerializedName("locationSource")
    val locationSource: String
) {
    /**
     * Converts each Location field with toString, but divides accuracy by 100 first, so an
     * accuracy of 25.0 is sent as "0.25".
     */
    constructor(location: Location) : this(
        location.latitude.toString(),
        location.longitude.toString(),
        (location.accuracy / 100).toString(),
        LocationSourceResolver.resolve(location).toString()
    )
}
