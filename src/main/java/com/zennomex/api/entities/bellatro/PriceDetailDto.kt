/*
 * Gson model of a price breakdown: a nullable list of line items plus an integer total price.
 */
package com.zennomex.api.entities.bellatro

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PriceDetailDto(
    @Expose
    @SerializedName("details")
    val details: List<PriceDetailItemDto>?,
    @Expose
    @SerializedName("total_price")
    val totalPrice: Int?
)
