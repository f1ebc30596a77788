/*
 * Declares queries over calculated tariff prices keyed by tariff id: availability, price lookup
 * per tariff or by minimum and maximum, taximeter-type matching, and an age check against an order
 * date.
 */
package app.tariff

import java.util.Calendar

interface TariffCalculator {
    fun isAvailable(tariffId: Int, rentTimeMinutes: Int?): Boolean

    fun getPricesByTariff(tariffs: Set<Int>, rentTimeMinutes: Int?): Map<Int, TariffPrice>

    fun findMinPrice(tariffs: Set<Int>): TariffPrice?

    fun findPrice(tariffId: Int, rentTimeMinutes: Int?): TariffPrice?

    fun isAllAvailable(tariffs: Set<Int>, rentTimeMinutes: Int?): Boolean

    fun findMaxPrice(tariffs: Set<Int>): TariffPrice?

    fun getTaximeterMatches(tariffIds: Set<Int>, rentTimeMinutes: Int?): Map<Int, Boolean>

    fun isOutdated(orderDate: Calendar): Boolean
}
