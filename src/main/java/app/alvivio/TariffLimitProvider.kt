/*
 * Gives 1 for a fixed tariff, otherwise the tariff's seats, or null when the tariff is unknown.
 */
package app.alvivio

import tariffs2.TariffsInteractor

class TariffLimitProvider(private val tariffs: TariffsInteractor) {

    fun maxCount(tariffId: Int, isFixedTariff: Boolean): Int? =
        if (isFixedTariff) 1 else tariffs.findTariff(tariffId)?.seatsCount
}
