/*
 * Gson model of a titled waypoint given by latitude and longitude; Gson does not enforce the
 * non-null Kotlin types when a key is missing.
 */
package com.zennomex.core.route.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RouteIntermediatePointDto(
    @Expose @SerializedName("title") val title: String,
    @Expose @SerializedName("latitude") val latitude: Double,
    @Expose @SerializedName("longitude") val longitude: Double
)
