/*
 * Cashback settings per payment type: a percent plus minimum and maximum sums.
 */
package app.city

import tgf.core.constants.PaymentType

class CashbackRule(
    val payment: PaymentType,
    val cashbackPercent: Double,
    val maxCashbackSum: Int,
    val minCashbackSum: Int
)
