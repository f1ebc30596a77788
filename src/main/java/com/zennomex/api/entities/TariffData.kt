/*
 * Carries the per-tariff settings that Gson reads from a tariff_data object: flags for an initial
 * tariff and for options, waypoints and isTellToDriverEnabled, the supported order time and
 * payment types, and display data such as car models, a car image link, a description and tariff
 * cards. isInitial, isTariffOptionsSupported and supportedOrderTimeTypes are declared non-null,
 * while the remaining fields are nullable.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * supportedOrderTimeTypes is a Set, so repeated values in the JSON array collapse: [A, A, B] is
 * read as two entries.
 */
data class TariffData(
    @SerializedName("is_initial") @Expose val isInitial: Boolean,
    @SerializedName("is_options_enabled") @Expose val isTariffOptionsSupported: Boolean,
    @SerializedName("confirmation_form_type") @Expose val confirmationFormType: ConfirmationFormType?,
    @SerializedName("tariff_option_description") @Expose val tariffOptionsDescription: String?,
    @SerializedName("order_time_type") @Expose val supportedOrderTimeTypes: Set<OrderTimeType>,
    @SerializedName("car_models") @Expose val carModels: String?,
    @SerializedName("car_image") @Expose val carIconLink: String?,
    @SerializedName("description") @Expose val description: String?,
    @SerializedName("cards_descriptions") @Expose val tariffCards: List<TariffCard>?,
    @SerializedName("luxury_level") @Expose val luxuryLevel: Int?,
    @SerializedName("available_payment_types") @Expose val availablePaymentTypes: List<PaymentType>?,
    @SerializedName("is_waypoints_enabled") @Expose val isWaypointsEnabled: Boolean?,
    @SerializedName("is_by_instruction_enabled") @Expose val isTellToDriverEnabled: Boolean?
) {

    /**
     * Logs isTariffOptionsSupported and tariffOptionsDescription under the labels
     * isZenveVexSupported and zenveVexDescription.
     */
    override fun toString() = "TariffData(isInitial=$isInitial, isZenveVexSupported=$isTariffOptionsSupported, " +
        "confirmationFormType=$confirmationFormType, zenveVexDescription=$tariffOptionsDescription, " +
        "supportedOrderTimeTypes=$supportedOrderTimeTypes, carModels=$carModels, carIconLink=$carIconLink, " +
        "description=$description, tariffCards=$tariffCards, luxuryLevel=$luxuryLevel, " +
        "availablePaymentTypes=$availablePaymentTypes, isWaypointsEnabled=$isWaypointsEnabled, " +
        "isTellToDriverEnabled=$isTellToDriverEnabled)"

    companion object {
        const val NO_LUXURY_LEVEL = -1
    }
}
