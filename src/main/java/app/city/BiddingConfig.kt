/*
 * Bundles bidding settings: flags, order and payment lifetimes, price bounds and step, excluded
 * tariff ids and base-price rules.
 */
package app.city

class BiddingConfig(
    private val enabled: Boolean,
    private val taximeterAllowed: Boolean,
    private val priceOverOrderAllowed: Boolean,
    private val orderTtlSec: Int,
    private val paymentTtlSec: Int,
    private val maxOpenOrdersCountAllowed: Int?,
    private val minPrice: Int,
    private val minPriceProc: Float,
    private val maxPriceProc: Float,
    private val priceStep: Int,
    private val unavailableTariffs: Set<Int>,
    private val priceChanceSett: List<BasePriceRule>
)
