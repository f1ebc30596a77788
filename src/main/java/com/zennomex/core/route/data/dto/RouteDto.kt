/*
 * Gson model of one route response: @SerializedName maps each JSON key, and the nullable types let
 * a missing key stay null. steps holds per-segment Step entries with their own encoded points and
 * traffic level.
 */
package com.zennomex.core.route.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RouteDto(
    @Expose @SerializedName("distance") val distance: Int?,
    @Expose @SerializedName("duration") val duration: Int?,
    @Expose @SerializedName("points") val points: String?,
    @Expose @SerializedName("encoded_points") val encodedPoints: String? = null,
    @Expose @SerializedName("duration_in_traffic") val durationInTraffic: Long? = null,
    @Expose @SerializedName("duration_without_traffic") val durationWithoutTraffic: Long? = null,
    @Expose @SerializedName("steps") val steps: List<Step>? = null
)
