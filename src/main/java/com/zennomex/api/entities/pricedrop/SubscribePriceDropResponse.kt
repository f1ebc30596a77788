/*
 * Carries the fields of a price-drop subscribe reply as Gson reads them from JSON, with each key
 * bound to a property through SerializedName.
 */
package com.zennomex.api.entities.pricedrop

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable, so a key missing from the reply stays null and must be checked
 * before use.
 */
data class SubscribePriceDropResponse(
    @Expose @SerializedName(value = "id") val id: String?,
    @Expose @SerializedName(value = "success") val success: Boolean?,
    @Expose @SerializedName(value = "time_start") val timeStart: Long?,
    @Expose @SerializedName(value = "time_end") val timeEnd: Long?,
    @Expose @SerializedName(value = "total_time") val totalTime: Long?,
    @Expose @SerializedName(value = "is_active") val isActive: Boolean?,
    @Expose @SerializedName(value = "title") val title: String?,
    @Expose @SerializedName(value = "subtitle_on") val subTitleOn: String?,
    @Expose @SerializedName(value = "subtitle_off") val subTitleOff: String?
)
