package app.tariff.calculation

import app.order.error.PaymentError
import java.util.Calendar
import tgf.core.constants.PriceCalculationType
import tgf.core.constants.TGFService
import tgf.core.constants.TaximeterType

/** Базовый класс для расчета и получения тарифа  **/
abstract class CalculationBase : TariffCalculator {

    /**
     * rentTimeMinutes is nullable here; among the argument classes, only TruckTariffArguments
     * carries a rent time.
     */
    abstract fun isTariffAvailable(tariffId: Int, rentTimeMinutes: Int?): Boolean

    abstract fun getDate(): Calendar

    abstract fun getPriceCalculationType(): PriceCalculationType

    abstract fun getTimestamp(): Long

    abstract fun getError(): PaymentError

    abstract fun getTariffPrices(): Map<Int, List<TariffPrice>>

    abstract fun getPriceParams(): Route

    abstract fun getService(): TGFService

    /**
     * Takes the same nullable rentTimeMinutes as isTariffAvailable for the same tariffId.
     */
    abstract fun getTaximeterType(tariffId: Int, rentTimeMinutes: Int?): TaximeterType
}
