package app.tariff

import java.util.Calendar
import payment.errors.PaymentError
import tgf.core.constants.PriceCalculationType
import tgf.core.constants.TGFService
import tgf.core.constants.TaximeterType

/**
 * Данные рассчитаной стоимости поездки.
 *
 * @property pricesByTariff стоимость поездки по тарифам.
 */
abstract class PriceResult : TariffCalculator {
    abstract val paymentMethod: Route
    abstract val timestamp: Long
    /**
     * Price lists per tariff, as the class doc describes. Use the same Int keys when calling
     * getTaximeterType and isTariffAvailable.
     */
    abstract val pricesByTariff: Map<Int, List<TariffPrice>>
    abstract val calculationType: PriceCalculationType
    abstract val calendar: Calendar
    abstract val fareInfo: PaymentError
    /**
     * rentTimeMinutes is nullable, so callers may pass null when there is no rent time.
     */
    abstract fun getTaximeterType(tariffId: Int, rentTimeMinutes: Int?): TaximeterType
    abstract fun isTariffAvailable(tariffId: Int, rentTimeMinutes: Int?): Boolean
    abstract val serviceType: TGFService
}
