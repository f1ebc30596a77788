/*
 * Base for one tariff's price. It holds the price figures, the discounts, a clean token string and
 * a raw demand code. From the code it derives demand flags, a demand enum and a lazily built
 * base64 token. Equality and hashCode cover the same chosen subset of fields.
 */
package app.tariff.calculation

import android.util.Base64
import app.city.Amount
import tgf.core.constants.TaximeterType
import tgf.core.order.calculation.domain.entity.DemandType

abstract class TariffPrice(
    val tariffId: Int,
    /**
     * контрольная сумма
     */
    val hash: String,
    /**
     * цена поездки
     */
    val price: Int,
    /**
     * инфляционная цена
     */
    private val fakePrice: Int,
    /**
     * расчетная цена
     */
    private val calculatedPrice: Int,
    /**
     * приоритетная скидка
     */
    val discountProcUsed: Int,
    /**
     * "общая" скидка
     */
    private val additionalDiscountProc: Double,
    /**
     * чистая не закодированная строка
     */
    val tokenPriceClean: String,
    /**
     * 1 - высокий спрос, 2 - низкий спрос
     */
    private val _demandType: Int,
    /**
     * кэшбек который может получить пассажир за поездку
     */
    val cashback: Amount?,
    /**
     * размер скидки по промокоду
     */
    val promoDiscountPrice: Int,
    val operPaySum: Int,
    val statHexoProcAIn: Double
) {
    abstract val taximeterType: TaximeterType
    abstract val isPriceFinal: Boolean

    /**
     * A demand code of 1 means high demand and 2 means low demand; any other code sets neither
     * flag.
     */
    val isHighDemand: Boolean
        get() = _demandType == 1

    val isLowDemand: Boolean
        get() = _demandType == 2

    /**
     * High is checked first; for example a code of 0 or 3 falls through to DemandType.NO.
     */
    val demandTypeEnum: DemandType?
        get() = when {
            isHighDemand -> DemandType.HIGH
            isLowDemand -> DemandType.LOW
            else -> DemandType.NO
        }

    /**
     * tokenPriceClean в base64
     */
    val tokenPriceBase64: String by lazy {
        // Built once on first read from the UTF-8 bytes; NO_WRAP keeps the result on one line with
        // no inserted line breaks.
        Base64.encodeToString(
            tokenPriceClean.toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        )
    }

    /**
     * Two prices are equal exactly when the fields used by hashCode match.
     */
    override fun equals(other: Any?): Boolean = other is TariffPrice &&
        tariffId == other.tariffId &&
        hash == other.hash &&
        price == other.price &&
        fakePrice == other.fakePrice &&
        discountProcUsed == other.discountProcUsed &&
        additionalDiscountProc.compareTo(other.additionalDiscountProc) == 0 &&
        tokenPriceClean == other.tokenPriceClean &&
        _demandType == other._demandType &&
        cashback == other.cashback &&
        promoDiscountPrice == other.promoDiscountPrice &&
        operPaySum == other.operPaySum

    /**
     * Combines exactly the fields compared in equals, each step multiplying by 31, and Int
     * overflow simply wraps. Two prices that differ only in calculatedPrice, statHexoProcAIn,
     * taximeterType or isPriceFinal count as equal. The Double is compared with compareTo, which
     * treats NaN as equal to NaN and 0.0 as different from -0.0. This matches Double.hashCode.
     */
    override fun hashCode(): Int {
        var result = tariffId
        result = 31 * result + hash.hashCode()
        result = 31 * result + price
        result = 31 * result + fakePrice
        result = 31 * result + discountProcUsed
        result = 31 * result + additionalDiscountProc.hashCode()
        result = 31 * result + tokenPriceClean.hashCode()
        result = 31 * result + _demandType
        result = 31 * result + (cashback?.hashCode() ?: 0)
        result = 31 * result + promoDiscountPrice
        result = 31 * result + operPaySum
        return result
    }

    private companion object
}
