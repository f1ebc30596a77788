/*
 * Gson model of one route segment with its encoded points, point count and traffic level, all
 * nullable so absent JSON keys stay null.
 */
package com.zennomex.core.route.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Step(
    @Expose @SerializedName("encoded_points") val encodedPoints: String?,
    @Expose @SerializedName("points_count") val pointsCount: Int?,
    @Expose @SerializedName("traffic_level") val trafficLevel: String?
)
