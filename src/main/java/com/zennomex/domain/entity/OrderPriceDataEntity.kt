package com.zennomex.domain.entity

import com.zennomex.domain.entity.appnotification.AppNotificationEntity
import com.zennomex.entity.Route

/**
 * Данные о ценах поездки.
 *
 * @param prices список цен по тарифам
 * @param coefficient коэффициент увеличения цены, если он задан
 * @param calculationId id расчёта цен, может быть null.
 * @param durationText текст длительности, может быть null.
 * @param route маршрут поездки, может быть null.
 * @param priceDropSubscriptions подписки на уведомления о снижении цены
 */
data class OrderPriceDataEntity(
    val prices: List<PriceEntity>,
    val coefficient: Float?,
    val calculationId: String?,
    val durationText: String?,
    val route: Route?,
    val priceDropSubscriptions: List<SubscribePriceDropEntity>,
    val appNotifications: List<AppNotificationEntity>?
) {
    /**
     * Null when the list is empty; any subscriptions after the first are ignored here.
     * appNotifications, unlike this list, is nullable, so null and empty are separate states.
     */
    val firstPriceDropSubscriptionOrNull get() = priceDropSubscriptions.firstOrNull()
}
