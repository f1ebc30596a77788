/*
 * Holds one id and string value pair that Gson reads from JSON; either field may be null.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TariffOptionValueDto(
    @Expose @SerializedName("id") val id: Int?,
    @Expose @SerializedName("value") val value: String?
)
