/*
 * Answers price queries over one calculation result, where prices maps each tariff id to its
 * candidate prices. Lookups filter that map by tariff id and, for RentTimePrice entries, by rent
 * time. findPrice and getPricesByTariff keep the first match per tariff, and the taximeter queries
 * build on them. Equality and hashing cover the timestamp, the order date in milliseconds, prices,
 * route and error, but not calculationType or service. isOutdated checks the result's age against
 * both the order date and the wall clock, using TimeoutConfig.
 */
package app.tariff

import config.TimeoutConfig
import java.util.Calendar
import java.util.HashMap
import kotlin.math.abs
import payment.errors.PaymentError
import tgf.core.constants.PriceCalculationType
import tgf.core.constants.TGFService
import tgf.core.constants.TaximeterType

open class TariffCalculation(override val createdTimestamp: Long,
                             override val calculationOrderDate: Calendar,
                             override val calculationType: PriceCalculationType,
                             override val service: TGFService?,
                             override val prices: Map<Int, List<TariffPrice>>,
                             override val route: Route,
                             override val error: PaymentError?) : PriceResult() {

    /**
     * Ranks the prices of all requested tariffs together by price and ignores rent time; on equal
     * prices the first one found is kept.
     */
    private fun pickMaxPrice(tariffs: Set<Int>): TariffPrice? {
        return prices
                .filterKeys { tariffs.contains(it) }
                .flatMap { it.value }
                .maxByOrNull { it.price }
    }

    /**
     * Returns the first entry in the tariff's list. When a rent time is given, a RentTimePrice
     * must match it, while other price types always match. For example, [60 min, 120 min] with 120
     * returns the second entry and with null returns the first. It returns null if the tariff is
     * absent or nothing matches.
     */
    override fun findPrice(tariffId: Int, rentTimeMinutes: Int?): TariffPrice? {
        val tariffPrams = prices[tariffId]

        return tariffPrams?.firstOrNull {
            if (it is RentTimePrice && rentTimeMinutes != null) {
                it.rentTimeMinutes == rentTimeMinutes
            } else {
                true
            }
        }
    }

    /**
     * Unlike findPrice, rent time filters only TRUCK calculations, and there only a RentTimePrice
     * with exactly that duration qualifies. A tariff id present with an empty list still counts as
     * available otherwise.
     */
    override fun isAvailable(tariffId: Int, rentTimeMinutes: Int?): Boolean {
        val tariffPrams = prices[tariffId]

        if (tariffPrams != null) {
            if (rentTimeMinutes != null && calculationType === PriceCalculationType.TRUCK) {
                return tariffPrams.any { price -> (price as? RentTimePrice)?.rentTimeMinutes == rentTimeMinutes }
            }
            return true
        }
        return false
    }

    /**
     * Uses the same match as findPrice for each requested tariff; tariffs that are absent or have
     * no match are left out, not mapped to null.
     */
    override fun getPricesByTariff(tariffs: Set<Int>, rentTimeMinutes: Int?): Map<Int, TariffPrice> {
        val result = HashMap<Int, TariffPrice>()

        val maps = prices.filterKeys { tariffs.contains(it) }

        for (tariffPrice in maps) {
            val price = tariffPrice
                    .value
                    .find { if (it is RentTimePrice && rentTimeMinutes != null) it.rentTimeMinutes == rentTimeMinutes else true }

            if (price != null) {
                result[tariffPrice.key] = price
            }
        }

        return result
    }

    /**
     * Works like pickMaxPrice but keeps the lowest price, with the first found kept on a tie.
     */
    override fun findMinPrice(tariffs: Set<Int>): TariffPrice? {
        return prices.filterKeys { tariffs.contains(it) }
                .flatMap { it.value }
                .minByOrNull { it.price }
    }

    override fun findMaxPrice(tariffs: Set<Int>): TariffPrice? {
        return pickMaxPrice(tariffs)
    }

    override fun isTaximeterAvailable(tariffId: Int, rentTimeMinutes: Int?): Boolean {
        return getTaximeterType(tariffId, rentTimeMinutes) != TaximeterType.NONE
    }

    override fun isAllAvailable(tariffs: Set<Int>, rentTimeMinutes: Int?): Boolean {
        // An empty set counts as all available.
        if (tariffs.isEmpty()) return true
        return tariffs.all { isAvailable(it, rentTimeMinutes) }
    }

    /**
     * calculationType and service are not compared. Dates compare by milliseconds, so Calendar
     * time zone and settings are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other is TariffCalculation
                && other.createdTimestamp == createdTimestamp
                && other.calculationOrderDate.timeInMillis == calculationOrderDate.timeInMillis
                && other.prices == prices
                && other.route == route
                && other.error == error
    }

    /**
     * Hashes exactly what equals compares, with the date reduced to milliseconds, so equal results
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = createdTimestamp.hashCode()
        result = 31 * result + calculationOrderDate.timeInMillis.hashCode()
        result = 31 * result + prices.hashCode()
        result = 31 * result + route.hashCode()
        result = 31 * result + (error?.hashCode() ?: 0)
        return result
    }

    override fun getTaximeterType(tariffId: Int, rentTimeMinutes: Int?): TaximeterType {
        return findPrice(tariffId, rentTimeMinutes)?.taximeterType ?: TaximeterType.NONE
    }

    /**
     * Marks which requested tariffs use the taximeter type held by most of their matched prices.
     * For example, tariffs {1,2,3} with types A, A and NONE give {1:true, 2:true, 3:false}. A
     * tariff with no matched price maps to false.
     */
    override fun getTaximeterMatches(tariffIds: Set<Int>, rentTimeMinutes: Int?): Map<Int, Boolean> {
        if (tariffIds.isEmpty()) return emptyMap()

        val pricesByTariff: Map<Int, TariffPrice> = getPricesByTariff(tariffIds, rentTimeMinutes)

        if (pricesByTariff.isEmpty()) {
            return tariffIds.associateWith { false }
        }

        // Counts how many matched tariffs use each taximeter type.
        val taximeterTypeCountByTariff: MutableMap<TaximeterType, Int> = HashMap()
        for (tariffPrice in pricesByTariff) {
            val taximeterType: TaximeterType = tariffPrice.value.taximeterType
            if (taximeterTypeCountByTariff.containsKey(taximeterType)) {
                taximeterTypeCountByTariff[taximeterType] = (taximeterTypeCountByTariff[taximeterType] ?: 0) + 1
            } else {
                taximeterTypeCountByTariff[taximeterType] = 1
            }
        }

        // The most frequent taximeter type wins; on a tie NONE is preferred
        var maxTaximeterType = TaximeterType.NONE
        var maxCount = 0
        for ((taximeterType, count) in taximeterTypeCountByTariff) {
            // With A:1 and NONE:1 the result is NONE in either iteration order. Between two other
            // tied types, the one HashMap iterates first wins.
            if (count > maxCount || count == maxCount && taximeterType == TaximeterType.NONE) {
                maxCount = count
                maxTaximeterType = taximeterType
            }
        }
        return tariffIds.associateWith {
            pricesByTariff[it]?.taximeterType == maxTaximeterType
        }
    }

    /**
     * The result is outdated when the requested order date differs from the calculated one by more
     * than the timeout in either direction, or when that much wall-clock time has passed since
     * creation. With a timeout of 600000 ms, a result created 11 minutes ago is outdated even for
     * the same order date.
     */
    override fun isOutdated(orderDate: Calendar): Boolean {
        val diff = abs(orderDate.timeInMillis - calculationOrderDate.timeInMillis)
        return diff > TimeoutConfig.getTimeout() || abs(System.currentTimeMillis() - createdTimestamp) > TimeoutConfig.getTimeout()
    }
}
