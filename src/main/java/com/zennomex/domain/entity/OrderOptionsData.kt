package com.zennomex.domain.entity

import com.zennomex.api.entities.ConfirmationFormType
import com.zennomex.api.entities.OrderTimeType

/**
 * With the defaults, options and date count as valid, tariff options as unsupported, and both ASAP
 * and DELAY are allowed.
 */
data class OrderOptionsData(
    val tariffOptionsDescription: String? = null,
    val confirmationFormType: ConfirmationFormType? = null,
    val isTariffOptionsSupported: Boolean = false,
    val supportedOrderTimeTypes: Set<OrderTimeType> = setOf(OrderTimeType.ASAP, OrderTimeType.DELAY),
    val isOrderOptionsValid: Boolean = true,
    val isOrderDateValid: Boolean = true
) {
    /**
     * Оба типа по умолчанию; заказ на время поддерживается, если среди типов есть DELAY.
     */
    fun isScheduledOrderSupported() = supportedOrderTimeTypes.contains(OrderTimeType.DELAY)
}
