/*
 * Abstract base for a tariff calculation: subclasses supply timing, route, per-key price lists,
 * error and taximeter answers, and hasCalculation forwards to the inherited isAvailable.
 */
package app.tariff.calculation

import app.order.error.PaymentError
import java.util.Calendar
import tgf.core.constants.PriceCalculationType
import tgf.core.constants.TGFService
import tgf.core.constants.TaximeterType

/** Базовый класс для расчета и получения тарифа  **/
abstract class CalculationBase : TariffCalculator {

    abstract val createdTimestamp: Long

    abstract val calculationOrderDate: Calendar

    abstract val calculationType: PriceCalculationType

    abstract val service: TGFService?

    abstract val prices: Map<Int, List<TariffPrice>>

    abstract val route: Route

    abstract val error: PaymentError?

    fun hasCalculation(tariffId: Int, rentTimeMinutes: Int?): Boolean = isAvailable(tariffId, rentTimeMinutes)

    abstract fun hasTaximeter(tariffId: Int, rentTimeMinutes: Int?): Boolean

    abstract fun getTaximeterType(tariffId: Int, rentTimeMinutes: Int?): TaximeterType
}
