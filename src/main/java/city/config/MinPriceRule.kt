/*
 * Pairs a count with a minimum price, both kept private with no accessors.
 */
package city.config

class MinPriceRule(private val count: Int, private val minPrice: Int)
