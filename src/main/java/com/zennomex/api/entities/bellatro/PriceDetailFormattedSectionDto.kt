/*
 * Gson model of one section in a formatted price breakdown: a type string, a title, a value string
 * and item rows that reuse the line-item model.
 */
package com.zennomex.api.entities.bellatro

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PriceDetailFormattedSectionDto(
        @Expose
        @SerializedName("type")
        val type: String?,
        @Expose
        @SerializedName("items")
        val items: List<PriceDetailItemDto>?,
        @Expose
        @SerializedName("title")
        val title: String?,
        @Expose
        @SerializedName("value")
        val value: String?
)
