/*
 * Amount with an integer percent and an optional float share.
 */
package app.city

import kotlin.math.roundToInt

class PercentAmount(
    amount: Int,
    val percent: Int,
    val gazpromPercent: Float?
) : Amount(amount) {
    /**
     * Sums both amounts and recomputes percent against totalAmount, rounded: 30+20 of 200 gives
     * 25. The float share comes from the receiver. totalAmount 0 gives Int.MAX_VALUE, or throws
     * when both amounts are 0.
     */
    fun plus(other: PercentAmount, totalAmount: Int): PercentAmount {
        return PercentAmount(
            amount = this.amount + other.amount,
            percent = ((this.amount + other.amount).toDouble() / totalAmount * 100).roundToInt(),
            gazpromPercent = gazpromPercent
        )
    }
}
