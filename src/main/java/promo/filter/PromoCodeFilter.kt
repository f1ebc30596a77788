package promo.filter

import app.android.extensions.containsAnyOf
import tgf.core.constants.TGFService
import tgf.core.promo.domain.entity.PromoCodeEntity

// Every requested tariff has to be allowed by the promo code.
fun PromoCodeEntity.isApplicable(
    cityId: Int,
    service: TGFService,
    tariffIds: Set<Int>
): Boolean {
    // An empty city list means the code is not limited by city, so any cityId passes.
    if (allowedCityIds.isNotEmpty() && !allowedCityIds.contains(cityId)) {
        return false
    }
    // As with cities, an empty service list allows every service.
    if (allowedServices.isNotEmpty() && !allowedServices.contains(service)) {
        return false
    }
    // An empty request or an empty allow-list passes; e.g. allowed {1,2} with requested {1,3}
    // fails here.
    return tariffIds.isEmpty() || allowedTariffIds.isEmpty() || allowedTariffIds.containsAll(tariffIds)
}

// At least one of the requested tariffs has to be allowed by the promo code.
fun PromoCodeEntity.isApplicableForTariffs(
    cityId: Int,
    service: TGFService,
    tariffIds: Set<Int>
): Boolean {
    if (allowedCityIds.isNotEmpty() && !allowedCityIds.contains(cityId)) {
        return false
    }
    if (allowedServices.isNotEmpty() && !allowedServices.contains(service)) {
        return false
    }
    // Unlike isApplicable, one overlap is enough: allowed {1,2} with requested {1,3} passes.
    return tariffIds.isEmpty() || allowedTariffIds.isEmpty() || allowedTariffIds.containsAnyOf(tariffIds)
}

/**
 * Skips the city and service checks; only the tariff allow-list is consulted, empty meaning all.
 */
fun PromoCodeEntity.isApplicableToTariff(tariffId: Int): Boolean {
    return allowedTariffIds.isEmpty() || allowedTariffIds.contains(tariffId)
}
