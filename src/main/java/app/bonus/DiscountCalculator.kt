/*
 * Contract for computing a payment discount for a tariff; null means none.
 */
package app.bonus

import app.city.Amount
import app.tariff.calculation.TariffArguments

interface DiscountCalculator {

    fun calculate(
        arguments: TariffArguments,
        totalPrice: Int
    ): Amount?
}
