/*
 * Derives display values for a set of fastest-tariff choices from their view data and order
 * calculation: a price label, a demand level and a list of price modificators. Each function works
 * only on the ids it is given and reads the calculation per tariff id. When a selection is
 * present, it narrows what is counted for prices and cashback.
 */
package price.modificator

import app.city.PercentAmount
import app.city.ProportionalAmount
import app.core3.ResourceProvider
import app.device.PriceFormatter
import app.order.calculation2.PreparingOrderCalculation
import app.res.R
import app.tariff.fastest.TariffInFastestViewData
import app.tariffs.ui.TariffLevel
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorType.HIGH_DEMAND
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorType.LOW_DEMAND
import kotlin.math.max
import kotlin.math.min
import tgf.core.order.calculation.domain.entity.DemandType

internal object TariffPriceModificators {

    fun formatPriceRange(
        resourceUtils: ResourceProvider,
        priceFormat: PriceFormatter,
        tariffs: List<TariffInFastestViewData>,
        selectedTariffs: Set<Int>
    ): String? {
        if (tariffs.isEmpty()) return null
        // The overall minimums start from the first tariff so that min can fold over the whole
        // list. The loop revisits that first tariff without changing the result.
        var minMinPrice = tariffs[0].minPrice
        var minTotalPrice = tariffs[0].totalPrice
        // The largest total starts at 0; the smallest selected minimum starts at the first selected
        // tariff's.
        var selectedMinPrice: Int? = null
        var maxTotalPrice = 0
        for (tariffInfo in tariffs) {
            // Selection only affects the selected fields; the overall minimums cover every tariff.
            if (selectedTariffs.contains(tariffInfo.tariff.id)) {
                maxTotalPrice = max(maxTotalPrice, tariffInfo.totalPrice)
                selectedMinPrice = min(selectedMinPrice ?: tariffInfo.minPrice, tariffInfo.minPrice)
            }

            minMinPrice = min(minMinPrice, tariffInfo.minPrice)
            minTotalPrice = min(minTotalPrice, tariffInfo.totalPrice)
        }
        val isNotAnyFixedPrice = tariffs.none { it.isFixedPrice }
        val hasSelectedTariffs = selectedTariffs.isNotEmpty()
        // Example: selected with no fixed price gives "from" selectedMinPrice; nothing selected with
        // a fixed price gives "from" the lowest total price.
        val (resId, price) = when (hasSelectedTariffs to isNotAnyFixedPrice) {
            // Falls back to 0 when no selected id matches any tariff in the list.
            true to true -> {
                R.string.price_from to priceFormat.formatPrice(selectedMinPrice ?: 0)
            }

            // When a selected tariff has a fixed price, the label is "up to" the largest selected
            // total. That total stays 0 if no selected id matched.
            true to false -> {
                R.string.price_up_to to priceFormat.formatPrice(maxTotalPrice)
            }

            // When nothing is selected and no price is fixed, the label shows the lowest minimum
            // across all tariffs.
            false to true -> {
                R.string.price_from to priceFormat.formatPrice(minMinPrice)
            }

            else -> {
                R.string.price_from to priceFormat.formatPrice(minTotalPrice)
            }
        }
        return resourceUtils.getFormattedString(resId, price)
    }

    fun getFastestDemandType(
        fastestTariffIds: Set<Int>,
        calculation: PreparingOrderCalculation?
    ): TariffLevel? {
        if (fastestTariffIds.isEmpty()) return null
        // Ids missing from the calculation, or a null calculation, add nothing. Collecting into a
        // set keeps each demand type only once.
        val demands =
            fastestTariffIds.mapNotNullTo(HashSet()) { calculation?.getCalculationForTariff(it)?.demandType }

        // HIGH wins whenever any tariff has it, so {LOW, HIGH} gives TariffLevel.HIGH. Other
        // demand types give null.
        return when {
            demands.contains(DemandType.HIGH) -> TariffLevel.HIGH
            demands.contains(DemandType.LOW) -> TariffLevel.LOW
            else -> null
        }
    }

    fun buildPriceModificators(
        resourceUtils: ResourceProvider,
        calculation: PreparingOrderCalculation?,
        availableFastestTariffIds: Set<Int>,
        selectedFastestTariffIds: Set<Int>,
    ): List<PriceModificatorEntity> {
        // Without a calculation nothing is built, not even demand entries.
        if (calculation == null) return emptyList()
        val modificators = mutableListOf<PriceModificatorEntity>()

        // если ничего не выбрано, кэшбек считаем по всем доступным тарифам
        val tariffsForCashback = selectedFastestTariffIds.ifEmpty {
            availableFastestTariffIds
        }
        if (tariffsForCashback.isNotEmpty()) {
            // Among these ids' calculations, the entry with the largest nested amount wins, and a
            // missing amount counts as 0. If the winner's amount is null, nothing is added.
            // Otherwise its kind picks an "up to" cashback or bonus-points entry, which is placed
            // first.
            calculation.getCalculations(tariffsForCashback)
                .maxByOrNull { (_, price) -> price.amount?.amount ?: 0 }
                ?.value
                ?.amount
                ?.let {
                    when (it) {
                        is PercentAmount -> PriceModificatorFactory.createCashbackUpTo(resourceUtils, it)
                        is ProportionalAmount -> PriceModificatorFactory.createBonusPointsUpTo(resourceUtils, it)
                    }
                }
                ?.let(modificators::add)
        }
        // Demand entries follow and scan all available tariffs regardless of selection. A tariff
        // that is both high and low counts as high. A high entry is added once, and a low one only
        // while no demand entry exists, so a low tariff seen before a high one yields both
        // entries.
        for (tariffId in availableFastestTariffIds) {
            val priceCalculation = calculation.getCalculationForTariff(tariffId) ?: continue
            val modificatorToAdd = when {
                priceCalculation.isHighDemand -> if (modificators.none { it.type == HIGH_DEMAND }) {
                    PriceModificatorFactory.createHighDemand(resourceUtils)
                } else {
                    null
                }

                priceCalculation.isLowDemand -> if (modificators.none { it.type == HIGH_DEMAND || it.type == LOW_DEMAND }) {
                    PriceModificatorFactory.createLowDemand(resourceUtils)
                } else {
                    null
                }

                else -> null
            } ?: continue
            modificators.add(modificatorToAdd)
        }

        return modificators
    }

    /**
     * True when any entry is a high or low demand entry; cashback and bonus entries don't count.
     */
    fun hasDemandModificator(commonPriceModificators: List<PriceModificatorEntity>) =
        commonPriceModificators.any { it.type == HIGH_DEMAND || it.type == LOW_DEMAND }
}
