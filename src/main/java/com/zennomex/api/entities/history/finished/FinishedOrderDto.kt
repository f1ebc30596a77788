/*
 * Gson model of a finished order in the history, subclassing HistoryOrderDto. It gathers trip
 * times, duration, rating, fiscal receipts and financial details, reuses the shared driver and
 * transporter DTOs, and carries flags for deletion, calling the driver and support.
 */
package com.zennomex.api.entities.history.finished

import com.zennomex.api.entities.fiscalreceipt.FiscalReceiptDto
import com.zennomex.api.entities.history.HistoryDriverDto
import com.zennomex.api.entities.history.HistoryOrderDto
import com.zennomex.api.entities.history.HistoryTransporterDto
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * transportType stays a raw string; passing it to TransportType.getTypeFromString maps only the
 * exact value "scooter" to SCOOTER_TYPE and anything else, null included, to TAXI_TYPE. When its
 * key is missing, fiscalReceipts is null rather than an empty list.
 */
data class FinishedOrderDto(
    @Expose @SerializedName("pickup_ts")
    val pickUpUnixTimestamp: Long?,

    @Expose @SerializedName("dropoff_ts")
    val dropOffUnixTimestamp: Long?,

    @Expose @SerializedName("financial")
    val financial: FinishedOrderFinancialDto?,

    @Expose @SerializedName("travel_duration_min")
    val travelDurationMinutes: Int?,

    @Expose @SerializedName("fiscal_receipts")
    val fiscalReceipts: List<FiscalReceiptDto>?,

    @Expose @SerializedName("order_rating")
    val orderRating: Int?,

    @Expose @SerializedName("driver")
    val driver: HistoryDriverDto?,

    @Expose @SerializedName("transporter")
    val transporter: HistoryTransporterDto?,

    @Expose @SerializedName("is_delete_from_history_possible")
    val isDeletePossible: Boolean?,

    @Expose @SerializedName("is_allowed_to_call_driver")
    val isDriverAllowedToCall: Boolean?,

    @Expose @SerializedName("is_support_available")
    val isSupportAvailable: Boolean?,

    @Expose @SerializedName("transport_type")
    val transportType: String?,

    @Expose @SerializedName("sharing_title")
    val sharingTitle: String?
) : HistoryOrderDto()
