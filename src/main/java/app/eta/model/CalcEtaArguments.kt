/*
 * Bundles a city, tariff, option id sets, payment and help flags and a mover count into one
 * data-class value whose equals and hashCode cover all eight fields.
 */
package app.eta.model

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
     * Printed labels differ from property names, e.g. isFastestTariff prints as isElteRa.
     */
    override fun toString(): String =
        "CalcETAArguments(cityId=" + cityId + ", tariffId=" + tariffId +
                ", isElteRa=" + isFastestTariff + ", elteRaIds=" + fastestTariffIds +
                ", optionsIds=" + optionsIds + ", paymentByTerminal=" + paymentByTerminal +
                ", driverHelpOption=" + driverHelpOption + ", requiredMoversCount=" + requiredMoversCount + ")"
}
