/*
 * A money amount that also carries a fractional percent alongside the integer amount.
 */
package city.config

class FractionAmount(amount: Int, val percent: Double) : MoneyAmount(amount)
