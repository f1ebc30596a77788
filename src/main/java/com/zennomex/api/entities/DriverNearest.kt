package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * DTO информации о приблизительном времени до подачи авто.
 */
data class DriverNearest(
    @SerializedName("distance")
    @Expose
    val distance: Double? = null,
    @SerializedName("duration")
    @Expose
    val duration: Int? = null
)
