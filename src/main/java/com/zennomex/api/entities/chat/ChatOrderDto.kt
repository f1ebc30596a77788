/*
 * Gson-mapped order summary carried in a chat message: id, start and end timestamps, pickup,
 * waypoint and drop-off names, and cost.
 */
package com.zennomex.api.entities.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, and a missing "waypoints_names" key gives null, not an empty list.
 */
data class ChatOrderDto(
        @SerializedName("id") @Expose
        val id: String?,
        @SerializedName("start_ts") @Expose
        val startUnixTimestamp: Long?,
        @SerializedName("end_ts") @Expose
        val endUnixTimestamp: Long?,
        @SerializedName("pickup_name") @Expose
        val pickUpName: String?,
        @SerializedName("waypoints_names") @Expose
        val waypointsNames: List<String>?,
        @SerializedName("dropoff_name") @Expose
        val dropOffName: String?,
        @SerializedName("cost") @Expose
        val cost: Int?
)
