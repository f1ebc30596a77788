/*
 * Holds a tariff price that may be charged by taximeter, adding driver-price and other stat
 * fields, a taximeter-used flag, and a taximeter type with an optional taximeter tariff entity.
 * Unlike RentTimePrice, which always reports NONE, it takes its taximeter type from the
 * constructor, so getTaximeterMatches can find differing types among these prices.
 */
package app.tariff

import city.config.MoneyAmount
import tgf.core.constants.TaximeterType
import tgf.core.repository.entity.tariffs.TaximeterTariffEntity

/**
 * The first thirteen parameters go unchanged to TariffPrice, and taximeterType overrides the base
 * property directly as a constructor value.
 */
class TaximeterPrice(tariffId: Int,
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
                     val statIsDriverPrice: Boolean,
                     val statDriverPrice: String,
                     private val statIsMinimalka: Boolean,
                     val statKJam: String?,
                     val isTaximeterUsed: Boolean,
                     override val taximeterType: TaximeterType,
                     val taximeterTariff: TaximeterTariffEntity?) : TariffPrice(tariffId,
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
     * Derived from the taximeter type alone, so isFixedPrice and taximeterType always agree;
     * isTaximeterUsed is not consulted here. The type drives the majority vote in
     * getTaximeterMatches.
     */
    override val isFixedPrice: Boolean
        get() = taximeterType == TaximeterType.NONE
}
