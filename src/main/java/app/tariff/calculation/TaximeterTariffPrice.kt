/*
 * Describes a price whose taximeter type is given per instance. It exposes driver-price,
 * traffic-jam and taximeter tariff details through getters. It is final only when the type is
 * NONE, which keeps isPriceFinal consistent with TariffCalculation.hasTaximeter.
 */
package app.tariff.calculation

import app.city.Amount
import tgf.core.constants.TaximeterType
import tgf.core.repository.entity.tariffs.TaximeterTariffEntity

/**
 * A price whose type comes from the stored taximeter type; isTaximeterUsed is a separate flag and
 * does not affect isPriceFinal.
 */
class TaximeterTariffPrice(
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
    private val statIsDriverPrice: Boolean,
    private val statDriverPrice: String,
    private val statIsMinimalka: Boolean,
    private val statKJam: String?,
    private val isTaximeterUsed: Boolean,
    override val taximeterType: TaximeterType,
    private val taximeterTariff: TaximeterTariffEntity?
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

    fun taximeterUsed(): Boolean = isTaximeterUsed
    /**
     * Any type other than NONE makes the price non-final. So whenever hasTaximeter is true for a
     * price of this class, isPriceFinal is false.
     */
    override val isPriceFinal: Boolean
        get() = taximeterType == TaximeterType.NONE
    /**
     * Null when no taximeter tariff entity was passed in.
     */
    fun taximeterTariff(): TaximeterTariffEntity? = taximeterTariff

    /**
     * The driver price is returned as the stored string, without parsing.
     */
    fun isDriverPrice(): Boolean = statIsDriverPrice
    fun driverPrice(): String = statDriverPrice
    /**
     * May be null when no traffic-jam value was supplied, so callers must handle its absence.
     */
    fun trafficJam(): String? = statKJam
}
