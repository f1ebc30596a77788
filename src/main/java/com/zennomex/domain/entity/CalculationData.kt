/*
 * Joins an order's prices, tariff group objects and supported tariff metadata by tariff group id
 * to answer pricing queries. Prices come from orderPriceData, luxury levels from supportedTariffs
 * and group objects from the tariffGroups map. The small lookup methods feed getPricesTariffGroups
 * and getTariffGroupMoreAdvantageousThan. All properties are read-only, so the methods can be
 * called in any order.
 */
package com.zennomex.domain.entity

import com.zennomex.api.entities.SupportedTariff
import com.zennomex.api.entities.TariffData
import com.zennomex.entity.Route
import java.util.SortedMap

class CalculationData(
    val orderPriceData: OrderPriceDataEntity,
    val preliminaryRoute: Route?,
    val priceDropEntity: SubscribePriceDropEntity?,
    private val tariffGroups: SortedMap<Int, TariffGroup>,
    private val tariffOptions: SortedMap<Int, TariffOption>,
    private val supportedTariffs: List<SupportedTariff>
) {

    /**
     * Returns the tariff data of the first supported tariff with this group id, or null when none
     * matches or its data is null.
     */
    fun getTariffDataForTariffGroup(tariffGroupId: Int): TariffData? = supportedTariffs.find {
        it.tariffGroupId == tariffGroupId
    }?.tariffData

    /**
     * Keeps the order of orderPriceData.prices and drops a price whose group is unsupported or
     * missing from tariffGroups, e.g. prices for groups 3, 7 and 9 with only 3 and 9 supported
     * give groups 3 and 9.
     */
    fun getPricesTariffGroups(): List<TariffGroup> = orderPriceData.prices
        .asSequence()
        .filter { price ->
            supportedTariffs.any { it.tariffGroupId == price.tariffGroupId }
        }
        .map { tariffGroups[it.tariffGroupId] }
        .filterNotNull()
        .toList()

    /**
     * On duplicate group ids this map keeps the last price, whereas getPriceForTariffGroup returns
     * the first.
     */
    fun getTariffGroupIdPriceMap(): Map<Int, PriceEntity> =
        orderPriceData.prices.associateBy { it.tariffGroupId }

    fun getPriceForTariffGroup(tariffGroupId: Int): PriceEntity? =
        orderPriceData.prices.find { it.tariffGroupId == tariffGroupId }

    fun getTariffGroupById(id: Int): TariffGroup? = tariffGroups[id]

    // Cheapest group of a higher luxury level whose price is below the current group's price
    fun getTariffGroupMoreAdvantageousThan(currentTariffGroupId: Int): TariffGroup? {
        val currentLuxuryLevel =
            getTariffDataForTariffGroup(currentTariffGroupId)?.luxuryLevel
        val currentPrice = getPriceForTariffGroup(currentTariffGroupId)?.totalPrice
        // A luxury level of -1 counts as having no level, so no comparison is made and null is
        // returned.
        if (currentLuxuryLevel != null && currentLuxuryLevel != -1 && currentPrice != null) {
            // Sorting by price is stable, so equal prices keep the higher-luxury-first order:
            // against level 2 at 300, candidates at level 3 for 250, level 4 for 250 and level 5
            // for 400 yield the level 4 group.
            val moreAdvantageousTariffGroup =
                supportedTariffs.filter {
                    val luxuryLevel = it.tariffData?.luxuryLevel
                    luxuryLevel != null && luxuryLevel > currentLuxuryLevel
                }
                    .sortedByDescending { supportedTariff -> supportedTariff.tariffData?.luxuryLevel }
                    .mapNotNull { getPriceForTariffGroup(it.tariffGroupId) }
                    .sortedBy { it.totalPrice }
                    .firstOrNull { it.totalPrice < currentPrice }
            return moreAdvantageousTariffGroup?.let { getTariffGroupById(moreAdvantageousTariffGroup.tariffGroupId) }
        }
        return null
    }
}
