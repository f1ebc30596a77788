/*
 * Gson model that extends the shared history-order base with an expected pickup timestamp, stored
 * as a nullable Long under pickup_expected_ts, and a financial summary.
 */
package com.zennomex.api.entities.history.upcoming

import com.zennomex.api.entities.history.HistoryOrderDto
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UpcomingOrderDto(
    @Expose
    @SerializedName("pickup_expected_ts")
    val pickUpExpectedUnixTimestamp: Long?,
    @Expose
    @SerializedName("financial")
    val financial: UpcomingOrderFinancialDto?
) : HistoryOrderDto()
