package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Holds a route's distance, duration and points string as read from JSON, any of which may be
 * null.
 */
data class RouteDto(
    @Expose @SerializedName("distance") val distance: Int?,
    @Expose @SerializedName("duration") val duration: Int?,
    @Expose @SerializedName("points") val points: String?
)
