/*
 * Pairs a count with a minimum price, both private.
 */
package app.city

class CountThreshold(
    private val count: Int,
    private val minPrice: Int
)
