/*
 * Gson model of an order's financial summary: whether the price is fixed and the integer total
 * cost, both nullable.
 */
package com.zennomex.api.entities.history.upcoming

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpcomingOrderFinancialDto(
    @Expose
    @SerializedName("is_fixed_price")
    val isFixedPrice: Boolean?,
    @Expose
    @SerializedName("total_cost")
    val totalCost: Int?
)
