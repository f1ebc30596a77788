/*
 * Gson model for one route step, with encoded points and a traffic level, either of which may be
 * absent.
 */
package com.zennomex.core.route.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RouteStepDto(
    @Expose @SerializedName("encoded_points") val encodedPoints: String?,
    @Expose @SerializedName("traffic_level") val trafficLevel: String?
)
