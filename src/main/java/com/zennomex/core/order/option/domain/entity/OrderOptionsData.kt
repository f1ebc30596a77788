/*
 * Immutable set of order option settings. Its defaults are: no description, no confirmation form,
 * tariff options unsupported, both immediate and delayed timing allowed, and both validity flags
 * true.
 */
package com.zennomex.core.order.option.domain.entity

import com.zennomex.core.tariffs.data.dto.ConfirmationFormType
import com.zennomex.core.tariffs.data.dto.OrderTimeType

data class OrderOptionsData(
    val tariffOptionsDescription: String? = null,
    val confirmationFormType: ConfirmationFormType? = null,
    val isTariffOptionsSupported: Boolean = false,
    val supportedOrderTimeTypes: Set<OrderTimeType> = setOf(OrderTimeType.ASAP, OrderTimeType.DELAY),
    val isOrderOptionsValid: Boolean = true,
    val isOrderDateValid: Boolean = true,
) {
    /**
     * This is true only while the set holds DELAY, so the default set gives true.
     */
    val isScheduledOrderSupported: Boolean
        get() = supportedOrderTimeTypes.contains(OrderTimeType.DELAY)
}
