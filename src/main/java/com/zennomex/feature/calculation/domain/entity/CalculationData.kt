/*
 * Combines a price calculation with supported tariffs and id-keyed maps of tariff groups,
 * answering per-group queries for display. Prices, tariff data and groups are joined by
 * tariffGroupId, and each list lookup returns the first match, so a duplicate id resolves to the
 * earliest entry. The two comparison methods rank tariffs by tariffData.luxuryLevel, treating null
 * or -1 as unranked, and compare totalPrice to find a cheaper higher class or a pricier lower
 * class.
 */
package com.zennomex.feature.calculation.domain.entity

import com.zennomex.core.route.domain.entity.Route
import com.zennomex.core.tariffs.data.dto.SupportedTariff
import com.zennomex.core.tariffs.data.dto.TariffData
import com.zennomex.core.tariffs.domain.entity.TariffGroup
import com.zennomex.core.tariffs.domain.entity.TariffOption
import com.zennomex.ui.tariff.car.icon.CarIconResolver
import java.util.SortedMap

class CalculationData(
    val orderPriceData: OrderPriceDataEntity,
    val preliminaryRoute: Route?,
    val supportedTariffs: List<SupportedTariff>,
    val tariffGroups: SortedMap<Int, TariffGroup>,
    val tariffOptions: SortedMap<Int, TariffOption>
) {

    /**
     * Возвращает самый быстрый тариф, если он доступен по расчёту.
     */
    fun getFastestTariff(): SupportedTariff? = supportedTariffs.firstOrNull {
        // Matched by exact string; null when no supported tariff carries this type.
        it.tariffType == "fastest"
    }

    /**
     * Возвращает картинку для самого быстрого тарифа.
     */
    fun getFastestTariffCarIcon(tariffGroupId: Int): String? =
        getTariffDataForTariffGroup(tariffGroupId)
            ?.fastestCarImage

    /**
     * Возвращает цену для запрашиваемой группировки тарифов.
     */
    fun getPriceForTariffGroup(tariffGroupId: Int): PriceEntity? = orderPriceData.prices
        .firstOrNull { it.tariffGroupId == tariffGroupId }

    /**
     * Возвращает список групп тарифов по загруженным данным.
     */
    fun getPricesTariffGroups(): List<TariffGroup> = orderPriceData.prices
        .asSequence()
        .filter { price -> supportedTariffs.any { it.tariffGroupId == price.tariffGroupId } }
        .mapNotNull { tariffGroups[it.tariffGroupId] }.toList()

    /**
     * Null when the id is absent from tariffGroups; otherwise CarIconResolver picks the resource
     * from the group.
     */
    fun getTariffCarIconRes(tariffGroupId: Int): Int? = tariffGroups[tariffGroupId]
        ?.let { CarIconResolver.getCarIconRes(it) }

    /**
     * Возвращает бек-данные для отображения группы тарифов.
     */
    fun getTariffDataForTariffGroup(tariffGroupId: Int): TariffData? = supportedTariffs
        .firstOrNull { it.tariffGroupId == tariffGroupId }?.tariffData

    /**
     * Возвращает данные группы тарифа по запрашиваемому идентификатору.
     */
    fun getTariffGroupById(tariffGroupId: Int): TariffGroup? = tariffGroups[tariffGroupId]

    /**
     * Ищет группу тарифов классом выше, которая дешевле запрашиваемой.
     */
    fun getTariffGroupMoreAdvantageousThan(tariffGroupId: Int): TariffGroup? {
        // Null when no supported tariff has this group id or its tariffData is missing; -1 counts
        // as unranked.
        val luxuryLevel = getTariffDataForTariffGroup(tariffGroupId)
            ?.luxuryLevel
        val tariffPrice = getPriceForTariffGroup(tariffGroupId)
            ?.totalPrice

        // Without a rank or a price nothing can be compared, so there is no suggestion.
        if (luxuryLevel == null || luxuryLevel == -1 || tariffPrice == null) {
            return null
        }

        // Keeps strictly higher ranks, drops those without a price entry, then sorts by price; the
        // stable sortedBy leaves the descending rank order only as a tie-break, so equal prices
        // favour the higher class. Example: current rank 2 at 500, rank 3 at 450 and rank 4 at 400
        // gives 400 first, returning the rank 4 group.
        return supportedTariffs
            .filter { it.tariffData?.luxuryLevel?.let { level -> level > luxuryLevel } == true }
            .sortedByDescending { it.tariffData?.luxuryLevel }
            .mapNotNull { getPriceForTariffGroup(it.tariffGroupId) }
            .sortedBy { it.totalPrice }
            .firstOrNull { it.totalPrice?.let { price -> price < tariffPrice } == true }
            ?.let { getTariffGroupById(it.tariffGroupId) }
    }

    /**
     * False when no tariff is marked fastest, since the null id never equals an Int.
     */
    fun isFastestTariff(tariffGroupId: Int) = getFastestTariff()?.tariffGroupId == tariffGroupId

    /**
     * Проверяет, дороже ли ближайший тариф классом ниже, чем запрашиваемый.
     */
    fun isPreviousTariffLessAdvantageousThan(tariffGroupId: Int): Boolean {
        val tariffData = getTariffDataForTariffGroup(tariffGroupId)
        val price = getPriceForTariffGroup(tariffGroupId)

        val luxuryLevel = tariffData?.luxuryLevel
        val tariffPrice = price?.totalPrice

        return when {
            // Unranked or unpriced tariffs never report a pricier lower class.
            luxuryLevel == null || luxuryLevel == -1 || tariffPrice == null -> false
            else -> {
                // Picks the nearest lower class, the highest rank strictly below the current one.
                // Example: current rank 3 with others at 1 and 2 picks rank 2; among equal ranks
                // the first wins.
                val maxLevelTariff = supportedTariffs
                    .filter { it.tariffData?.luxuryLevel?.let { level -> level < luxuryLevel } == true }
                    .maxByOrNull { it.tariffData?.luxuryLevel ?: -1 }

                val maxLevelTariffLuxuryLevel = maxLevelTariff?.tariffData?.luxuryLevel
                when {
                    // A nearest lower tariff at -1 is unranked, so it is not compared.
                    maxLevelTariff == null || maxLevelTariffLuxuryLevel == null || maxLevelTariffLuxuryLevel == -1 -> false
                    else -> {
                        val maxLevelTariffPrice = getPriceForTariffGroup(maxLevelTariff.tariffGroupId)
                        val maxLevelTariffTotalPrice = maxLevelTariffPrice?.totalPrice

                        when {
                            // False when the lower tariff has no price entry. Example: current
                            // rank 3 at 500 and rank 2 at 550 gives true.
                            maxLevelTariffPrice == null -> false
                            else -> maxLevelTariffTotalPrice!! > tariffPrice
                        }
                    }
                }
            }
        }
    }
}
