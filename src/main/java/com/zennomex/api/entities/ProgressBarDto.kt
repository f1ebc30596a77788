/*
 * Holds a progress bar read from JSON by Gson: a shimmer start time, start and end times, and
 * steps that each pair a percent with a time.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProgressBarDto(
        @Expose
        @SerializedName("shimmer_start_time")
        val shimmerStartTimeSeconds: Long,

        @Expose
        @SerializedName("start_time")
        val startTimeUnixTime: Long,

        @Expose
        @SerializedName("end_time")
        val endTimeUnixTime: Long,

        @Expose
        @SerializedName("steps")
        val steps: List<Step>
) {
    /**
     * One step of the bar, read from keys percent and time.
     */
    data class Step(
            @Expose
            @SerializedName("percent")
            val percent: Int,

            @Expose
            @SerializedName("time")
            val timeSeconds: Long
    )
}
