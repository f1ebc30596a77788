/*
 * Holds a base price with the percentages it may move down or up.
 */
package city.config

class PriceChangeSettings(
    private val basePrice: Int,
    private val procOfBaseDown: Double,
    private val procOfBaseUp: Double
)
