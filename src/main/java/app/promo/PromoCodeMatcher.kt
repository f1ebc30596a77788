package app.promo

import app.ui.insets.containsAny
import tgf.core.constants.TGFService
import tgf.core.promo.domain.entity.PromoCodeEntity

/**
 * Промокод подходит, если город и услуга входят в его ограничения, а все тарифы из [tariffIds]
 * входят в тарифы промокода. Пустой список ограничений в промокоде ничего не ограничивает.
 */
fun PromoCodeEntity.matchesPromo(
    cityId: Int,
    service: TGFService,
    tariffIds: Set<Int>
): Boolean {
    if (allowedCityIds.isNotEmpty() && cityId !in allowedCityIds) return false
    if (allowedServices.isNotEmpty() && service !in allowedServices) return false
    // An empty set on either side skips this check. Promo tariffs {1, 2} with requested {1, 3}
    // fail because 3 is not covered.
    if (tariffIds.isNotEmpty() && allowedTariffIds.isNotEmpty()) {
        if (!allowedTariffIds.containsAll(tariffIds)) return false
    }
    return true
}

/**
 * Как [matchesPromo], но достаточно, чтобы хотя бы один из тарифов [tariffIds]
 * входил в тарифы промокода.
 */
fun PromoCodeEntity.matchesPromoByTariffs(
    cityId: Int,
    service: TGFService,
    tariffIds: Set<Int>
): Boolean {
    if (allowedCityIds.isNotEmpty() && cityId !in allowedCityIds) return false
    if (allowedServices.isNotEmpty() && service !in allowedServices) return false
    if (tariffIds.isNotEmpty() && allowedTariffIds.isNotEmpty()) {
        // One shared tariff is enough here. Promo {1, 2} with requested {2, 5} matches, though
        // matchesPromo would reject it.
        if (!allowedTariffIds.containsAny(tariffIds)) return false
    }
    return true
}

/**
 * Промокод применим к тарифу, если к нему не привязаны тарифы или среди них есть [tariffId].
 */
fun PromoCodeEntity.matchesTariff(tariffId: Int): Boolean =
    allowedTariffIds.isEmpty() || tariffId in allowedTariffIds
