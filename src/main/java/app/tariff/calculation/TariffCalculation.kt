/*
 * Holds one price calculation, a map from tariff id to candidate prices plus route, dates and
 * error, and answers lookups over it. Most queries filter the map by tariff ids and then pick a
 * price. A FlatTariffPrice matches only its own rent time, while other price kinds match any rent
 * time. matchesDominantType builds on findPricesByTariff, hasTaximeter on getTaximeterType and
 * findPrice. isStale checks both the order date and the creation time against
 * TimeoutConfig.timeoutMillis.
 */
package app.tariff.calculation

import app.order.error.PaymentError
import app.timeout.TimeoutConfig
import tgf.core.constants.PriceCalculationType
import tgf.core.constants.TGFService
import tgf.core.constants.TaximeterType
import java.util.Calendar
import kotlin.math.abs

open class TariffCalculation(
    override val createdTimestamp: Long,
    override val calculationOrderDate: Calendar,
    override val calculationType: PriceCalculationType,
    override val service: TGFService?,
    override val prices: Map<Int, List<TariffPrice>>,
    override val route: Route,
    override val error: PaymentError?
) : CalculationBase() {

    /**
     * A tariff missing from the map is unavailable. When a rent time is given, only TRUCK
     * calculations need a FlatTariffPrice with exactly that duration; other types accept any rent
     * time.
     */
    override fun isAvailable(tariffId: Int, rentTimeMinutes: Int?): Boolean {
        val tariffPrices = prices[tariffId] ?: return false
        return when {
            rentTimeMinutes == null -> true
            calculationType == PriceCalculationType.TRUCK -> tariffPrices.any { price ->
                when (price) {
                    is FlatTariffPrice -> price.rentTimeMinutes() == rentTimeMinutes
                    else -> false
                }
            }
            else -> true
        }
    }

    /**
     * Returns null for an empty set or no matches. On equal prices, the first one met in iteration
     * order wins.
     */
    override fun findCheapest(tariffs: Set<Int>): TariffPrice? {
        return prices
            .filterKeys { tariffs.contains(element = it) }
            .flatMap { it.value }
            .minByOrNull { it.price }
    }

    /**
     * Returns the first price in the tariff's list, skipping a FlatTariffPrice whose duration
     * differs from a given rent time. For example, with rent 120 and flat prices for 60 then 120,
     * the 120 price is returned. A non-flat price earlier in the list would win instead.
     */
    override fun findPrice(tariffId: Int, rentTimeMinutes: Int?): TariffPrice? {
        return prices[tariffId]?.find { price ->
            if (price is FlatTariffPrice) {
                if (rentTimeMinutes != null && price.rentTimeMinutes() != rentTimeMinutes) {
                    return@find false
                }
            }
            true
        }
    }

    /**
     * An empty set counts as available, while matchesDominantType returns an empty map for it.
     */
    override fun isAvailableForAll(tariffs: Set<Int>, rentTimeMinutes: Int?): Boolean {
        if (tariffs.isEmpty()) return true
        return tariffs.all { tariffId ->
            isAvailable(tariffId = tariffId, rentTimeMinutes = rentTimeMinutes)
        }
    }

    /**
     * Either gap above the timeout makes the calculation stale. abs treats an order date before or
     * after the calculation date alike.
     */
    override fun isStale(orderDate: Calendar): Boolean {
        return abs(orderDate.timeInMillis - calculationOrderDate.timeInMillis) > TimeoutConfig.timeoutMillis
            || abs(System.currentTimeMillis() - createdTimestamp) > TimeoutConfig.timeoutMillis
    }

    override fun findMostExpensive(tariffs: Set<Int>): TariffPrice? {
        return selectMaxPrice(tariffs)
    }

    /**
     * Tariffs without a matching price are left out of the map rather than mapped to null, so a
     * missing key means no price.
     */
    override fun findPricesByTariff(tariffs: Set<Int>, rentTimeMinutes: Int?): Map<Int, TariffPrice> {
        return prices.filter { tariffs.contains(element = it.key) }.mapNotNull { (tariffId, tariffTimePrices) ->
            tariffTimePrices.firstOrNull { price ->
                when (price) {
                    is FlatTariffPrice -> {
                        //if rentTimeMinutes is null we should use the first price
                        rentTimeMinutes == null || price.rentTimeMinutes() == rentTimeMinutes
                    }
                    else -> true
                }
            }?.let { timePrice -> tariffId to timePrice }
        }.toMap(HashMap())
    }

    override fun matchesDominantType(tariffIds: Set<Int>, rentTimeMinutes: Int?): Map<Int, Boolean> {
        if (tariffIds.isEmpty()) return emptyMap()
        val pricesMap = findPricesByTariff(tariffIds, rentTimeMinutes)
        // If none of the requested tariffs has a price, every id maps to false.
        if (pricesMap.isEmpty()) return tariffIds.associateWith { false }

        val typeCount = HashMap<TaximeterType, Int>()
        pricesMap.values.forEach { price ->
            val type = price.taximeterType
            typeCount[type] = typeCount.getOrDefault(type, 0) + 1
        }

        // on equal counts NONE wins over the other types
        var dominantType = TaximeterType.NONE
        var dominantCount = 0
        for ((type, count) in typeCount) {
            // With counts NONE=2 and another type=2, NONE wins regardless of map order. With
            // NONE=1 and another type=2, the other type wins.
            if (count > dominantCount || (count == dominantCount && type == TaximeterType.NONE)) {
                dominantType = type
                dominantCount = count
            }
        }

        // A tariff without a price maps to false, since null never equals the dominant type.
        return tariffIds.associate { tariffId ->
            tariffId to (pricesMap[tariffId]?.taximeterType == dominantType)
        }
    }

    override fun hasTaximeter(tariffId: Int, rentTimeMinutes: Int?): Boolean {
        // A tariff with no price also reports no taximeter, because getTaximeterType falls back to
        // NONE.
        return getTaximeterType(tariffId, rentTimeMinutes) != TaximeterType.NONE
    }

    override fun getTaximeterType(tariffId: Int, rentTimeMinutes: Int?): TaximeterType {
        return findPrice(tariffId, rentTimeMinutes)?.taximeterType ?: TaximeterType.NONE
    }

    private fun selectMaxPrice(tariffs: Set<Int>): TariffPrice? {
        return prices
            .filterKeys { it in tariffs }
            .flatMap { it.value }
            .maxByOrNull { it.price }
    }

    /**
     * calculationType and service are left out of equality and hashCode. Dates are compared as
     * instants in milliseconds.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is TariffCalculation && other.createdTimestamp == createdTimestamp
                && other.calculationOrderDate.timeInMillis == calculationOrderDate.timeInMillis
                && other.prices == prices && other.route == route && other.error == error
    }

    /**
     * Folds the same fields that equals compares, with a null error hashing as 0.
     */
    override fun hashCode(): Int {
        var result = createdTimestamp.hashCode()
        result = 31 * result + calculationOrderDate.timeInMillis.hashCode()
        result = 31 * result + prices.hashCode()
        result = 31 * result + route.hashCode()
        result = 31 * result + (error?.hashCode() ?: 0)
        return result
    }
}
