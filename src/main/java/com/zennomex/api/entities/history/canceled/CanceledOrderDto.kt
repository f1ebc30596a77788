/*
 * Gson model of a canceled order in the history, subclassing HistoryOrderDto; it nests
 * CanceledOrderFinancialDto for cost and debt and reuses the shared driver and transporter DTOs.
 */
package com.zennomex.api.entities.history.canceled

import com.zennomex.api.entities.history.HistoryDriverDto
import com.zennomex.api.entities.history.HistoryOrderDto
import com.zennomex.api.entities.history.HistoryTransporterDto
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable because Gson leaves absent keys as null whatever the Kotlin types
 * say, so callers must null-check each one, the Boolean flags included.
 */
data class CanceledOrderDto(
    @Expose @SerializedName("ordered_ts")
    val orderedUnixTimestamp: Long?,

    @Expose @SerializedName("financial")
    val financial: CanceledOrderFinancialDto?,

    @Expose @SerializedName("cancellation_reason")
    val cancellationReason: String?,

    @Expose @SerializedName("driver")
    val driver: HistoryDriverDto?,

    @Expose @SerializedName("is_support_available")
    val isSupportAvailable: Boolean?,

    @Expose @SerializedName("transporter")
    val transporter: HistoryTransporterDto?,

    @Expose @SerializedName("is_delete_from_history_possible")
    val isDeletePossible: Boolean?
) : HistoryOrderDto()
