/*
 * Holds one tariff's settings as Gson reads them from JSON. Each property is filled from the key
 * in its @SerializedName, so Kotlin names such as isTellToDriverEnabled or carIconLink can differ
 * from the wire keys.
 */
package com.zennomex.core.tariffs.data.dto

import com.zennomex.client.data.dto.PaymentType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson creates this class without running its constructor. If their keys are missing, the non-null
 * isInitial and isTariffOptionsSupported come out false, and supportedOrderTimeTypes comes out
 * null despite its type.
 */
data class TariffData(
    @SerializedName("is_initial")
    @Expose
    val isInitial: Boolean,
    @SerializedName("is_options_enabled")
    @Expose
    val isTariffOptionsSupported: Boolean,
    @SerializedName("confirmation_form_type")
    @Expose
    val confirmationFormType: ConfirmationFormType?,
    @SerializedName("tariff_option_description")
    @Expose
    val tariffOptionsDescription: String?,
    @SerializedName("order_time_type")
    @Expose
    val supportedOrderTimeTypes: Set<OrderTimeType>,
    @SerializedName("car_models")
    @Expose
    val carModels: String?,
    @SerializedName("car_image")
    @Expose
    val carIconLink: String?,
    @SerializedName("description")
    @Expose
    val description: String?,
    @SerializedName("cards_descriptions")
    @Expose
    val tariffCards: List<TariffCard>?,
    @SerializedName("luxury_level")
    @Expose
    val luxuryLevel: Int?,
    @SerializedName("available_payment_types")
    @Expose
    val availablePaymentTypes: List<PaymentType>?,
    @SerializedName("is_waypoints_enabled")
    @Expose
    val isWaypointsEnabled: Boolean?,
    @SerializedName("is_by_instruction_enabled")
    @Expose
    val isTellToDriverEnabled: Boolean?,
    @SerializedName("fastest_tariff_groups")
    @Expose
    val fastestTariffGroups: List<Int>?,
    @SerializedName("fastest_car_image")
    @Expose
    val fastestCarImage: String?
) {

    companion object {
        /**
         * A named -1 kept in the companion so callers can compare a luxury level against it
         * without an instance.
         */
        const val NO_LUXURY_LEVEL = -1
    }
}
