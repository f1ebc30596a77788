/*
 * Gson model of a canceled order's total cost and debt as nullable integers.
 */
package com.zennomex.api.entities.history.canceled

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CanceledOrderFinancialDto(
    @Expose @SerializedName("total_cost")
    val totalCost: Int?,

    @Expose @SerializedName("debt")
    val debt: Int?
)
