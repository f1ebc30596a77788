/*
 * Latitude/longitude pair serialized by Gson, which can be built from the map library's LatLng or
 * from an Android Location.
 */
package com.zennomex.api.entities

import android.location.Location
import tgf.core.common.map.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LocationEntity(
    @Expose
    @SerializedName("latitude")
    val latitude: Double,
    @Expose
    @SerializedName("longitude")
    val longitude: Double
) {
    constructor(latLng: LatLng) : this(
        latitude = latLng.latitude,
        longitude = latLng.longitude
    )

    /**
     * Copies only the coordinates, so accuracy, altitude and time on the Location are dropped.
     */
    constructor(location: Location) : this(
        latitude = location.latitude,
        longitude = location.longitude
    )
}
