/*
 * Gson model for a route: distance, durations with and without traffic, and its ordered steps.
 * Every field is nullable, so any key missing from the JSON arrives as null.
 */
package com.zennomex.core.route.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RouteWithTrafficDto(
    @Expose @SerializedName("distance") val distance: Int?,
    @Expose @SerializedName("duration_in_traffic") val durationInTraffic: Long?,
    @Expose @SerializedName("duration_without_traffic") val durationWithoutTraffic: Long?,
    @Expose @SerializedName("steps") val steps: List<RouteStepDto>?
)
