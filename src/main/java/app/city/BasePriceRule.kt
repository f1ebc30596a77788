/*
 * Holds a base price plus private down and up percentage values.
 */
package app.city

class BasePriceRule(
    private val basePrice: Int,
    private val procOfBaseDown: Double,
    private val procOfBaseUp: Double
)
