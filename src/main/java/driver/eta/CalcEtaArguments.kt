/*
 * Bundles the city, tariff, fastest-tariff flags, option ids and required mover count for an ETA
 * calculation; as a data class, its equality, hashing and copy use all eight constructor
 * properties.
 */
package driver.eta

data class CalcEtaArguments(
        val cityId: Int,
        val tariffId: Int,
        val isFastestTariff: Boolean,
        val fastestTariffIds: Set<Int>,
        val optionsIds: Set<Int>,
        val paymentByTerminal: Boolean,
        val driverHelpOption: Boolean,
        val requiredMoversCount: Int
) {
    /**
     * The printed labels do not match the property names: isFastestTariff prints as isElteRa and
     * fastestTariffIds as elteRaIds.
     */
    override fun toString(): String {
        return "CalcETAArguments(" +
                "cityId=$cityId, " +
                "tariffId=$tariffId, " +
                "isElteRa=$isFastestTariff, " +
                "elteRaIds=$fastestTariffIds, " +
                "optionsIds=$optionsIds, " +
                "paymentByTerminal=$paymentByTerminal, " +
                "driverHelpOption=$driverHelpOption, " +
                "requiredMoversCount=$requiredMoversCount" +
                ")"
    }
}
