/*
 * Holds a price calculation result: a required price list and Google gateway type, with the
 * coefficient, calculation id, duration text, route and notifications left nullable.
 */
package com.zennomex.feature.calculation.domain.entity

import com.zennomex.core.route.domain.entity.Route
import com.zennomex.feature.inappnotifications.domain.entity.AppNotificationEntity
import com.zennomex.payments.domain.entity.GoogleGatewayType

data class OrderPriceDataEntity(
    val prices: List<PriceEntity>,
    val coefficient: Float?,
    val calculationId: String?,
    val durationText: String?,
    val route: Route?,
    val appNotifications: List<AppNotificationEntity>?,
    val googleGatewayType: GoogleGatewayType
)
