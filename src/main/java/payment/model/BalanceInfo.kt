/*
 * A read-only holder of a current and previous balance, a currency id, a nullable date and a
 * nullable order address.
 */
package payment.model

import java.util.Calendar

class BalanceInfo(
    private val balance: Int,
    private val prevBalance: Int,
    private val currencyId: Int,
    private val date: Calendar?,
    private val orderAddress: String?
) {

    fun getBalance(): Int {
        return balance
    }

    fun getCurrencyId(): Int {
        return currencyId
    }

    fun getDate(): Calendar? {
        return date
    }

    fun getPrevBalance(): Int {
        return prevBalance
    }
}
