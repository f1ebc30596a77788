/*
 * Describes a price with no taximeter: its taximeter type is always NONE and it is always final.
 * It also carries the car, movers and added-hour prices for one rent duration. TariffCalculation
 * picks among these prices by comparing rentTimeMinutes with a requested rent time.
 */
package app.tariff.calculation

import app.city.Amount
import app.order.error.PaymentError
import tgf.core.constants.TaximeterType

class FlatTariffPrice(
    tariffId: Int,
    hash: String,
    price: Int,
    fakePrice: Int,
    calculatedPrice: Int,
    discountProcUsed: Int,
    additionalDiscountProc: Double,
    tokenPriceClean: String,
    demandType: Int,
    cashback: Amount?,
    promoDiscountPrice: Int,
    operPaySum: Int,
    statHexoProcAIn: Double,
    private val priceAddHour: Int,
    private val carPrice: Int,
    private val carPriceAddHour: Int,
    private val moversCount: Int,
    private val moversPrice: Int,
    private val moversPriceAddHour: Int,
    private val rentTimeMinutes: Int,
    private var error: PaymentError?
) : TariffPrice(
    tariffId = tariffId,
    hash = hash,
    price = price,
    fakePrice = fakePrice,
    calculatedPrice = calculatedPrice,
    discountProcUsed = discountProcUsed,
    additionalDiscountProc = additionalDiscountProc,
    tokenPriceClean = tokenPriceClean,
    _demandType = demandType,
    cashback = cashback,
    promoDiscountPrice = promoDiscountPrice,
    operPaySum = operPaySum,
    statHexoProcAIn = statHexoProcAIn
) {

    /**
     * Returning NONE makes hasTaximeter false for this price and counts it toward NONE in
     * matchesDominantType, where NONE also wins ties.
     */
    override val taximeterType: TaximeterType
        get() = TaximeterType.NONE

    /**
     * Fixed to true, unlike TaximeterTariffPrice, where finality depends on the taximeter type.
     */
    override val isPriceFinal: Boolean
        get() = true
    fun priceAddHour(): Int {
        return priceAddHour
    }
    fun carPrice(): Int {
        return carPrice
    }
    fun carPriceAddHour(): Int {
        return carPriceAddHour
    }
    fun moversPrice(): Int = moversPrice
    fun moversPriceAddHour(): Int = moversPriceAddHour
    /**
     * This is the value that findPrice, isAvailable and findPricesByTariff compare with the
     * requested rent time when one is given.
     */
    fun rentTimeMinutes(): Int = rentTimeMinutes
}
