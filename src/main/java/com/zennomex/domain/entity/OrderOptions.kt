/*
 * Holds the order's extras, namely selected tariff options, child seats and comment, along with
 * the tariff options the tariff supports. The three list properties are computed once when the
 * object is built, so only a copy() refreshes them. The validity getters read orderOptionsData on
 * every call.
 */
package com.zennomex.domain.entity

import com.zennomex.api.entities.ChildSeat
import com.zennomex.utils.TariffOptionHelper

/**
 * Доп. параметры заказа: коммент к заказу, детские кресла
 */
data class OrderOptions(
    val orderOptionsData: OrderOptionsData = OrderOptionsData(),
    val allSupportedTariffOptions: List<TariffOption> = emptyList(),
    val selectedTariffOptions: List<TariffOption> = emptyList(),
    val selectedChildSeats: List<ChildSeat> = emptyList(),
    val orderComment: String? = null,
    val shouldChangeCommentAutomatically: Boolean = true // Нужно ли вводить коммент автоматически
) {
    /**
     * This is computed eagerly in the constructor from the three lists, and the selected child
     * seats are passed in as well.
     */
    val supportedSelectedTariffOptions: List<TariffOption> = TariffOptionHelper.getSupportedSelectedTariffOptions(
        selectedTariffOptions,
        selectedChildSeats,
        allSupportedTariffOptions
    )

    val unsupportedSelectedTariffOptions: List<TariffOption> = TariffOptionHelper.getUnsupportedSelectedTariffOptions(
        selectedTariffOptions,
        allSupportedTariffOptions
    )

    val unsupportedSelectedChildSeats: List<ChildSeat> = TariffOptionHelper.getUnsupportedSelectedChildSeats(
        selectedChildSeats,
        allSupportedTariffOptions
    )

    val isChildSeatsSupported: Boolean
        get() = TariffOptionHelper.isChildSeatsSupported(allSupportedTariffOptions)

    /**
     * This is true only when both orderOptionsData flags are true, and both default to true.
     */
    val isAllValid: Boolean
        get() = isSelectedOrderOptionsValid && isSelectedOrderDateValid

    val isSelectedOrderOptionsValid: Boolean
        get() = orderOptionsData.isOrderOptionsValid

    val isSelectedOrderDateValid: Boolean
        get() = orderOptionsData.isOrderDateValid
}
