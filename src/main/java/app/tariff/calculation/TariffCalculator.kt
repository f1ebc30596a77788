package app.tariff.calculation

import java.util.Calendar

/**
 * Lookups take an optional rent time; null means any duration is acceptable and the first stored
 * price is used.
 */
interface TariffCalculator {

    /**
     * Check tariff availability based on tariffId and optional rentTimeMinutes
     */
    fun isAvailable(tariffId: Int, rentTimeMinutes: Int? = null): Boolean

    /**
     * Find price with the lowest value for specific tariff ids
     */
    fun findCheapest(tariffs: Set<Int>): TariffPrice?

    /**
     * Find most expensive price for specific tariff ids
     * @param tariffs The set of tariff IDs to filter by
     * @return The most expensive tariff price or null if no prices found
     */
    fun findMostExpensive(tariffs: Set<Int>): TariffPrice?

    /**
     * Find price by tariff id and optional rentTimeMinutes
     */
    fun findPrice(tariffId: Int, rentTimeMinutes: Int? = null): TariffPrice?

    /**
     * Check if all specified tariffs are available
     * with the given rent time minutes if applicable
     */
    fun isAvailableForAll(tariffs: Set<Int>, rentTimeMinutes: Int? = null): Boolean

    /**
     * Check if the calculation is stale based on the order date
     *
     * @param orderDate The order date provided in the request
     * @return true if the calculation is stale (orderDate differs from the calculation order date
     * by more than the timeout, or the calculation is older than the timeout)
     */
    fun isStale(orderDate: Calendar): Boolean

    /**
     * Find the actual prices by tariff
     *
     * @param tariffs The set of tariff IDs to check availability for
     * @param rentTimeMinutes Optional parameter to check availability for specific rent time
     * @return Map of tariff ID to actual price
     */
    fun findPricesByTariff(tariffs: Set<Int>, rentTimeMinutes: Int? = null): Map<Int, TariffPrice>

    /**
     * Check if the tariff price matches with the 'dominant' tariff price type from the provided set
     * @param tariffIds The set of tariff IDs to check for matching type
     * @param rentTimeMinutes Optional parameter to check for specific rent time
     * @return Map of tariff ID to boolean indicating if its price type matches with the dominant one
     */
    fun matchesDominantType(tariffIds: Set<Int>, rentTimeMinutes: Int? = null): Map<Int, Boolean>

}
