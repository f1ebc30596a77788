/*
 * Gson model of one price line: label text, a value kept as a string, and a secondary text read
 * from the sub_text key.
 */
package com.zennomex.api.entities.bellatro

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PriceDetailItemDto(
        @Expose
        @SerializedName("text")
        val text: String?,
        @Expose
        @SerializedName("value")
        val value: String?,
        @Expose
        @SerializedName("sub_text")
        val subtext: String?
)
