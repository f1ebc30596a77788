/*
 * Holds the computed price of one tariff together with its discount, demand, cashback and token
 * fields. Subclasses supply the taximeter type and the fixed-price flag. The base class derives
 * the encoded token and the demand level and defines value equality.
 */
package app.tariff

import android.util.Base64
import city.config.MoneyAmount
import tgf.core.constants.TaximeterType
import tgf.core.order.calculation.domain.entity.DemandType

abstract class TariffPrice(
    val tariffId: Int,
    val hash: String,
    val price: Int,
    private val fakePrice: Int,
    private val calculatedPrice: Int,
    private val discountProcUsed: Int,
    private val additionalDiscountProc: Double,
    val tokenPriceClean: String,
    private val _demandType: Int,
    val cashback: MoneyAmount?,
    val promoDiscountPrice: Int,
    val operPaySum: Int,
    private val statHexoProcAIn: Double,
) {

    abstract val taximeterType: TaximeterType
    abstract val isFixedPrice: Boolean

    /**
     * Computed once on first access: the UTF-8 bytes of tokenPriceClean are Base64-encoded, and
     * NO_WRAP keeps the output on one line. For example, "abc" becomes "YWJj".
     */
    val token: String by lazy {
        val bytes = tokenPriceClean.toByteArray(Charsets.UTF_8)
        Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    val discountProc: Int
        get() = discountProcUsed

    val statHexoProc: Double
        get() = statHexoProcAIn

    /**
     * _demandType 1 means high demand and 2 means low. Any other value means neither.
     */
    val isHighDemand: Boolean
        get() = _demandType == 1

    val isLowDemand: Boolean
        get() = _demandType == 2

    /**
     * At most one of the two flags can be true, so the branch order does not change the result.
     */
    val demandTypeModern: DemandType
        get() = when {
            isHighDemand -> DemandType.HIGH
            isLowDemand -> DemandType.LOW
            else -> DemandType.NO
        }

    /**
     * Any TariffPrice whose hashed fields all match counts as equal, including one of another subclass.
     */
    override fun equals(other: Any?): Boolean {
        // calculatedPrice and statHexoProcAIn take no part in equality, so two prices that differ
        // only in those fields are equal.
        val o = other as? TariffPrice
        return o != null &&
            o.tariffId == tariffId &&
            o.hash == hash &&
            o.price == price &&
            o.fakePrice == fakePrice &&
            o.discountProcUsed == discountProcUsed &&
            o.additionalDiscountProc.compareTo(additionalDiscountProc) == 0 &&
            o.tokenPriceClean == tokenPriceClean &&
            o._demandType == _demandType &&
            o.cashback == cashback &&
            o.promoDiscountPrice == promoDiscountPrice &&
            o.operPaySum == operPaySum
    }

    /**
     * Mixes the same fields as equals, in order, multiplying by 31 at each step; Int overflow
     * simply wraps. Nullable cashback contributes 0, which keeps hashes consistent with equals.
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
