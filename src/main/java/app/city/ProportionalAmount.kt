/*
 * Amount paired with a fractional double percent.
 */
package app.city

class ProportionalAmount(
    amount: Int,
    val percent: Double
) : Amount(amount)
