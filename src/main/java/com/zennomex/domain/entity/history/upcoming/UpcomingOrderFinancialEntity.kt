package com.zennomex.domain.entity.history.upcoming

/**
 * Информация об стоимости заранее заказанного заказа.
 */
data class UpcomingOrderFinancialEntity(
    /** true, если фиксированная цена */
    val isFixedPrice: Boolean,
    /** Отображаемая стоимость */
    val totalCost: Int
)
