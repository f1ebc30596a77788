/*
 * Decides what the tariff screen shows about prices and price modifiers for a list of tariffs,
 * some of which may be selected. The price summary works from the view data alone. The demand
 * lookup and the modifier list read per-tariff prices from the PreparingOrderCalculation, and
 * without one they return nothing. The modifier list is built through PriceModificatorFactory, and
 * hasDemandModificator checks such a list afterwards.
 */
package tariffs.pricing

import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import city.config.FractionAmount
import city.config.ShareAmount
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorType
import app.tariffs.ui.TariffLevel as DemandLevel
import preparing.PreparingOrderCalculation
import strings.StringRes
import tariffs.fastest.TariffInFastestViewData
import tgf.core.order.calculation.domain.entity.DemandType

object PriceModificatorSelector {

    fun buildPriceSummary(
        resourceUtils: ResourceProvider,
        priceFormat: PriceFormatter,
        tariffs: List<TariffInFastestViewData>,
        selectedTariffs: Set<Int>
    ): String? {
        // An empty list has no first tariff to seed the minimums, so no summary is produced.
        if (tariffs.isEmpty()) return null

        // The selected maximum starts at 0 and the selected minimum stays unset until a selected
        // tariff is met; if no id matches a tariff, both keep these values and the summary formats
        // 0.
        var selectedMaxPrice = 0
        var selectedMinPrice: Int? = null
        var minPrice = tariffs.first().minPrice
        var minTotalPrice = tariffs.first().totalPrice

        for (tariffData in tariffs) {
            if (selectedTariffs.contains(tariffData.tariff.id)) {
                selectedMaxPrice = maxOf(selectedMaxPrice, tariffData.totalPrice)
                selectedMinPrice = minOf(selectedMinPrice ?: tariffData.minPrice, tariffData.minPrice)
            }
            // The overall minimums cover every tariff, selected or not, starting from the first
            // one.
            minPrice = minOf(minPrice, tariffData.minPrice)
            minTotalPrice = minOf(minTotalPrice, tariffData.totalPrice)
        }

        val hasNoFixedPrices = tariffs.none { it.isFixedPrice }

        // Key is (any selection, no fixed prices). Totals 300 and 500, both selected, one fixed,
        // gives the max label with 500. With none fixed, the lowest selected minPrice is shown.
        // With no selection and none fixed, the overall minPrice is shown. Otherwise minTotalPrice,
        // the lowest total, is shown.
        val (resId, priceString) = when (selectedTariffs.isNotEmpty() to hasNoFixedPrices) {
            true to false -> StringRes.tariffs_max_price to priceFormat.formatPrice(selectedMaxPrice)
            true to true -> StringRes.tariffs_price to priceFormat.formatPrice(selectedMinPrice ?: 0)
            false to true -> StringRes.tariffs_price to priceFormat.formatPrice(minPrice)
            else -> StringRes.tariffs_price to priceFormat.formatPrice(minTotalPrice)
        }

        return resourceUtils.getFormattedString(resId, priceString)
    }

    fun findDemandLevel(
        fastestTariffIds: Set<Int>,
        calculation: PreparingOrderCalculation?,
    ): DemandLevel? {
        // A null calculation also returns null, because every lookup then yields nothing and the
        // set stays empty.
        if (fastestTariffIds.isEmpty()) return null

        val demandTypes = fastestTariffIds
            .mapNotNull { tariffId ->
                calculation?.getTariffPrice(tariffId)?.demandTypeModern
            }
            .toHashSet()

        // High is checked before low, so a set holding both returns HIGH; a set with neither
        // returns null.
        if (demandTypes.contains(DemandType.HIGH)) return DemandLevel.HIGH
        if (demandTypes.contains(DemandType.LOW)) return DemandLevel.LOW

        return null
    }

    fun buildPriceModificators(
        resourceUtils: ResourceProvider,
        priceFormat: PriceFormatter,
        calculation: PreparingOrderCalculation?,
        availableFastestTariffIds: Set<Int>,
        selectedFastestTariffIds: Set<Int>,
    ): List<PriceModificatorEntity> {
        // Without a calculation there are no tariff prices, so neither cashback nor demand entries
        // can be built.
        if (calculation == null) return emptyList()

        return buildList {
            // Largest cashback among the selected tariffs, or among all available ones if none is selected
            val cashbackTariffIds = selectedFastestTariffIds
                .takeIf { it.isNotEmpty() }
                ?: availableFastestTariffIds
            if (cashbackTariffIds.isNotEmpty()) {
                // Tariffs without cashback count as 0. If none has any, a tariff is still picked,
                // but its null cashback adds nothing. On a tie, the first maximum in value order
                // wins.
                val maxCashbackPrice = calculation.getTariffPrices(cashbackTariffIds).values
                    .maxByOrNull { it.cashback?.amount ?: 0 }

                // The cashback subtype decides which builder is called, and both use the up-to
                // phrasing.
                maxCashbackPrice?.cashback?.let { cashback ->
                    when (cashback) {
                        is ShareAmount -> {
                            add(PriceModificatorFactory.createCashbackUpTo(resourceUtils, priceFormat, cashback))
                        }

                        is FractionAmount -> {
                            add(PriceModificatorFactory.createSberSpasiboUpTo(resourceUtils, cashback))
                        }
                    }
                }
            }

            // Demand modificators of the available tariffs, each added at most once
            availableFastestTariffIds.mapNotNull { calculation.getTariffPrice(it) }
                .forEach { tariffPrice ->
                    when {
                        // A tariff marked both high and low counts as high, since this branch is
                        // checked first; none looks at the list being built, where the cashback
                        // entry never matches.
                        tariffPrice.isHighDemand -> {
                            if (none { it.type == PriceModificatorType.HIGH_DEMAND }) {
                                add(PriceModificatorFactory.createHighDemandModificator(resourceUtils))
                            }
                        }

                        // The high check ignores low entries, so if a low-demand tariff comes
                        // before a high-demand one, the list ends up with both entries.
                        tariffPrice.isLowDemand -> {
                            // Low demand only while no demand modificator is present yet
                            if (none { it.type == PriceModificatorType.HIGH_DEMAND || it.type == PriceModificatorType.LOW_DEMAND }) {
                                add(PriceModificatorFactory.createLowDemandModificator(resourceUtils))
                            }
                        }
                    }
                }
        }
    }

    /**
     * True for any high or low entry; false for an empty list or for one that holds only cashback
     * entries.
     */
    fun hasDemandModificator(commonPriceModificators: List<PriceModificatorEntity>): Boolean {
        return commonPriceModificators.any {
            it.type == PriceModificatorType.HIGH_DEMAND || it.type == PriceModificatorType.LOW_DEMAND
        }
    }
}
