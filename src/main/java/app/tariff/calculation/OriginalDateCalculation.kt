/*
 * Wraps an existing calculation together with the order date it was first computed for, copying
 * the base's fields into a TariffCalculation. Equality also requires the same origin instant.
 */
package app.tariff.calculation

import java.util.Calendar

class OriginalDateCalculation(
    val originCalculationOrderDate: Calendar,
    calculation: CalculationBase
) : TariffCalculation(
    calculation.createdTimestamp,
    calculation.calculationOrderDate,
    calculation.calculationType,
    calculation.service,
    calculation.prices,
    calculation.route,
    calculation.error,
) {

    /**
     * Compares the origin date by timeInMillis, so Calendars set to the same instant are equal
     * whatever their zone. The inherited hashCode ignores the origin date, and equal objects still
     * hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is OriginalDateCalculation && other.originCalculationOrderDate.timeInMillis == originCalculationOrderDate.timeInMillis
            && super.equals(other)
    }
}
