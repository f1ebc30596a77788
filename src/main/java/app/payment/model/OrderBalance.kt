/*
 * Holds an order's current and previous balance, currency, date and address.
 */
package app.payment.model

import java.util.Calendar

class OrderBalance(
    val balance: Int,
    val prevBalance: Int,
    val currencyId: Int,
    val date: Calendar?,
    private val orderAddress: String?
)
