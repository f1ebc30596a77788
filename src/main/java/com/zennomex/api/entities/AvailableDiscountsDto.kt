/*
 * Maps the JSON items array to per-tariff discount entries, null if absent.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AvailableDiscountsDto(
    @Expose
    @SerializedName("items")
    val discounts: List<DiscountsByTariffDto>? = null
)
