/*
 * Holds a time-rental tariff price with hourly add-on charges for the car and movers and the
 * rental length in minutes, and it always reports a fixed price with no taximeter.
 */
package app.tariff

import city.config.MoneyAmount
import payment.errors.PaymentError
import tgf.core.constants.TaximeterType

/**
 * The first thirteen parameters go unchanged to TariffPrice; only the rest are kept on this class.
 */
class RentTimePrice(tariffId: Int,
                    hash: String,
                    price: Int,
                    fakePrice: Int,
                    calculatedPrice: Int,
                    discountProcUsed: Int,
                    additionalDiscountProc: Double,
                    tokenPriceClean: String,
                    demandType: Int,
                    cashback: MoneyAmount?,
                    promoDiscountPrice: Int,
                    operPaySum: Int,
                    statHexoProcAIn: Double,
                    val priceAddHour: Int,
                    val carPrice: Int,
                    val carPriceAddHour: Int,
                    private val moversCount: Int,
                    val moversPrice: Int,
                    val moversPriceAddHour: Int,
                    val rentTimeMinutes: Int,
                    private var error: PaymentError?) : TariffPrice(tariffId,
        hash,
        price,
        fakePrice,
        calculatedPrice,
        discountProcUsed,
        additionalDiscountProc,
        tokenPriceClean,
        demandType,
        cashback,
        promoDiscountPrice,
        operPaySum,
        statHexoProcAIn) {
    /**
     * TariffCalculation matches this type on rentTimeMinutes whenever a rent time is requested.
     */
    override val isFixedPrice: Boolean
        get() = true

    /**
     * NONE makes isTaximeterAvailable false for this price and counts toward NONE in the vote in
     * getTaximeterMatches.
     */
    override val taximeterType: TaximeterType
        get() = TaximeterType.NONE
}
