/*
 * Holds a cashback rule for one payment type: a percent plus maximum and minimum sums.
 */
package city.config

import tgf.core.constants.PaymentType

class CashbackRule(
    val payment: PaymentType,
    val cashbackPercent: Double,
    val maxCashbackSum: Int,
    val minCashbackSum: Int
)
