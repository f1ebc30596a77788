/*
 * A text label paired with an integer value, parsed by Gson from the text and value keys.
 */
package com.zennomex.api.entities.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HistoryPriceDetailDto(
        @SerializedName("text")
        @Expose
        val text: String?,
        @SerializedName("value")
        @Expose
        val value: Int?
)
