/*
 * Gson model for a progress counter: current and end percentages, a Long time_left and a type
 * string. Each value is nullable and kept exactly as received.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class InfoBubbleCounterProgressBarDto(
    @Expose
    @SerializedName("current_percent")
    val currentPercent: Int?,

    @Expose
    @SerializedName("end_percent")
    val endPercent: Int?,

    @Expose
    @SerializedName("time_left")
    val timeLeft: Long?,

    @Expose
    @SerializedName("type")
    val type: String?
)
