/*
 * A money share that carries its percent of a total and can be merged with another share.
 */
package city.config

import app.math.MathUtils

class ShareAmount(amount: Int, val percent: Int, val gazpromPercent: Float?) : MoneyAmount(amount) {
    /**
     * Adds the two amounts and recomputes the percent against totalAmount, so 30 plus 20 of 200
     * gives 25; the optional float percent is taken from the receiver, and other's is ignored.
     */
    fun plus(other: ShareAmount, totalAmount: Int) =
            (amount + other.amount).let { newAmount ->
                ShareAmount(newAmount, MathUtils.roundPercent(newAmount.toDouble() / totalAmount * 100), gazpromPercent)
            }
}
