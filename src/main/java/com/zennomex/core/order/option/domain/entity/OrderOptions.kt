/*
 * Bundles the current order option state: the options data, the supported and selected tariff
 * options, the chosen child seats, the passenger and the comment, each defaulting to empty or
 * null. Four more values are derived from these selections when an instance is built. The validity
 * checks delegate to orderOptionsData.
 */
package com.zennomex.core.order.option.domain.entity

import com.zennomex.core.order.option.domain.entity.passenger.PassengerData
import com.zennomex.core.tariffs.domain.entity.TariffOption
import com.zennomex.m.p.a.d.a

data class OrderOptions(
    val orderOptionsData: OrderOptionsData = OrderOptionsData(),
    val allSupportedTariffOptions: List<TariffOption> = emptyList(),
    val selectedTariffOptions: List<TariffOption> = emptyList(),
    val selectedChildSeats: List<ChildSeat> = emptyList(),
    val selectedPassenger: PassengerData? = null,
    val orderComment: String? = null,
    val shouldChangeCommentAutomatically: Boolean = true
) {

    /**
     * These four initializers run once per instance, so copy() with new selections recomputes them
     * instead of keeping values from the old instance.
     */
    val supportedSelectedTariffOptions: List<TariffOption> = a.a(
        selectedTariffOptions = selectedTariffOptions,
        selectedChildSeats = selectedChildSeats,
        selectedPassenger = selectedPassenger,
        allSupportedTariffOptions = allSupportedTariffOptions
    )

    val unsupportedSelectedTariffOptions: List<TariffOption> = a.k(
        selectedTariffOptions = selectedTariffOptions,
        allSupportedTariffOptions = allSupportedTariffOptions
    )

    val unsupportedSelectedChildSeats: List<ChildSeat> = a.j(
        selectedChildSeats = selectedChildSeats,
        allSupportedTariffOptions = allSupportedTariffOptions
    )

    val hasUnsupportedSelectedPassenger: Boolean = a.f(
        selectedPassenger = selectedPassenger,
        allSupportedTariffOptions = allSupportedTariffOptions
    )

    /**
     * This short-circuits: when the options check fails, the date check is not run.
     */
    fun isAllValid(): Boolean =
        isSelectedOrderOptionsValid() && isSelectedOrderDateValid()

    fun isSelectedOrderOptionsValid(): Boolean =
        orderOptionsData.isOrderOptionsValid()

    fun isSelectedOrderDateValid(): Boolean =
        orderOptionsData.isOrderDateValid()

}
