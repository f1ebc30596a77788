/*
 * A latitude, longitude and Long timestamp, nested as the location of a LogItem.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LogItemLocation(
    @SerializedName("latitude") @Expose val latitude: Double,
    @SerializedName("longitude") @Expose val longitude: Double,
    @SerializedName("timestamp") @Expose val timestamp: Long
)
