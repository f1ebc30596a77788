package app.tariff

import java.util.Calendar
import payment.errors.PaymentError
import tgf.core.constants.PriceCalculationType
import tgf.core.constants.TGFService
import tgf.core.constants.TaximeterType

/**
 * Данные рассчитаной стоимости поездки.
 *
 * @property prices стоимость поездки по тарифам.
 */
abstract class PriceResult : TariffCalculator {
    abstract val route: Route
    abstract val createdTimestamp: Long
    /**
     * Price lists per tariff, as the class doc describes. Use the same Int keys when calling
     * getTaximeterType and isTaximeterAvailable.
     */
    abstract val prices: Map<Int, List<TariffPrice>>
    abstract val calculationType: PriceCalculationType
    abstract val calculationOrderDate: Calendar
    abstract val error: PaymentError?
    /**
     * rentTimeMinutes is nullable, so callers may pass null when there is no rent time.
     */
    abstract fun getTaximeterType(tariffId: Int, rentTimeMinutes: Int?): TaximeterType
    abstract fun isTaximeterAvailable(tariffId: Int, rentTimeMinutes: Int?): Boolean
    abstract val service: TGFService?
}
