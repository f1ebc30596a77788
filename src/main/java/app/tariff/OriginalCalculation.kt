/*
 * Wraps a finished price result as a tariff calculation that also remembers the order date the
 * prices were first calculated for.
 */
package app.tariff

import java.util.Calendar

class OriginalCalculation(val originCalculationOrderDate: Calendar,
                          calculation: PriceResult) : TariffCalculation(
        calculation.createdTimestamp,
        calculation.calculationOrderDate,
        calculation.calculationType,
        calculation.service,
        calculation.prices,
        calculation.route,
        calculation.error) {
    override fun equals(other: Any?): Boolean {
        // Order dates compare by milliseconds; super.equals then checks the fields inherited from
        // the wrapped result.
        return other is OriginalCalculation
                && other.originCalculationOrderDate.timeInMillis == this.originCalculationOrderDate.timeInMillis
                && super.equals(other)
    }
}
