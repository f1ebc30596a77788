package app.options.validation

import tariffs2.TariffsInteractor
/**
 * Resolves the maximum allowed count for an option based on tariff.
 */
class TariffLimitResolver(
    private val tariffsInteractor: TariffsInteractor
) {

    /**
     * Resolve tariff limit for options.
     * 
     * Returns 1 for a fixed tariff, otherwise seatsCount from tariff,
     * or null if the tariff is not found.
     * 
     * @param tariffId Tariff ID
     * @param isFixedTariff Whether tariff is fixed (always 1)
     * @return Maximum allowed seats or null
     */
    fun resolveTariffLimit(
        tariffId: Int,
        isFixedTariff: Boolean
    ): Int? {
        return if (isFixedTariff) {
            1
        } else {
            tariffsInteractor.getTariff(tariffId)?.seatsCount
        }
    }
}
