/*
 * Builds TariffPriceEntity values holding the formatted price text, an optional old price and the
 * numeric price. buildSelectedPrice chooses a min or max price from PreparingOrderCalculation,
 * falls back to the min price of tariff 2000000, and labels the result as a from-price or a fixed
 * price. buildPrice formats a single TariffPrice. Both pass through splitPrice, which derives the
 * shown and old price from bonuses first and from the promo discount second.
 */
package app.theme

import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.payment.bonuses.BonusesCalculator
import app.tariff.TariffPrice
import tariffs2.TariffsInteractor
import com.zennomex.feature.tariffs.domain.entity.TariffPriceEntity
import preparing.PreparingOrderCalculation
import strings.StringRes
import tgf.core.constants.TaximeterType
import tgf.core.payment.domain.entity.BonusesInfo

object TariffPriceFactory {

    /**
     * Returns the shown price paired with the old price. With bonuses, price 500 and bonus 100
     * give 400 and 500; a bonus of 0 gives a null old price. Without bonuses, a promoDiscountPrice
     * of 50 on 500 gives 500 and 550. The promo discount is ignored whenever bonuses is non-null.
     */
    private fun splitPrice(price: TariffPrice, bonuses: BonusesInfo?): Pair<Int, Int?> {
        return if (bonuses != null) {
            val bonusAmount = BonusesCalculator.calculateBonusesFor(price, bonuses)
            val priceWithBonuses = price.price - bonusAmount
            val priceWithoutBonuses = price.price.takeIf { it > priceWithBonuses }
            priceWithBonuses to priceWithoutBonuses
        } else if (price.promoDiscountPrice > 0) {
            price.price to price.price + price.promoDiscountPrice
        } else {
            price.price to null
        }
    }

    /**
     * Создает цену для выбранных тарифов.
     *
     * @param bonuses информация о бонусах. Чтобы, если есть, то учитывать и их.
     */
    fun buildSelectedPrice(
        selectedTariffIds: Set<Int>,
        calculation: PreparingOrderCalculation?,
        bonuses: BonusesInfo?,
        resourceUtils: ResourceProvider,
        priceFormat: PriceFormatter,
        tariffsInteractor: TariffsInteractor,
    ): TariffPriceEntity {
        val price: Int
        val priceWithoutBonusesAndPromo: Int?
        val taximeterType: TaximeterType?

        val combinedConstId = 2000000
        // A missing tariff yields 0. This value is the fallback whenever no calculated price is
        // found.
        val combinedTariffPrice = tariffsInteractor.getTariff(combinedConstId)?.minPrice ?: 0
        val allTariffIds = tariffsInteractor.getAllTariffIds().toSet()
        if (selectedTariffIds.isEmpty() || calculation == null) {
            // Мин. цена по списку тарифов, а если её нет — мин. цена тарифа combinedConstId

            taximeterType = null
            priceWithoutBonusesAndPromo = null
            // An empty allTariffIds skips findMinPrice and goes straight to the combined tariff
            // price.
            price = when {
                allTariffIds.isEmpty() || calculation == null -> combinedTariffPrice
                else ->
                    calculation.findMinPrice(allTariffIds)?.price ?: combinedTariffPrice
            }
        } else {
            // With a selection, the highest price among the selected tariffs is shown. Bonuses and
            // promo affect the result only in this path.
            val selectedTariffPrice = calculation.findMaxPrice(
                selectedTariffIds
            )
            if (selectedTariffPrice != null) {
                taximeterType = selectedTariffPrice.taximeterType
                val (maxPrice, _priceWithoutBonusesAndPromo) = splitPrice(
                    selectedTariffPrice,
                    bonuses
                )
                price = maxPrice
                priceWithoutBonusesAndPromo = _priceWithoutBonusesAndPromo
            } else {
                taximeterType = null
                priceWithoutBonusesAndPromo = null
                // When no selected tariff has a price, the max over all tariffs is shown without
                // an old price. Because taximeterType is null here, it gets the fixed-price label.
                price = calculation.findMaxPrice(allTariffIds)?.price ?: combinedTariffPrice
            }
        }
        // PRICE_FROM is chosen when nothing is selected or there is no calculation, or when the
        // taximeter type is set and not NONE. Otherwise PRICE_FIXED is chosen.
        val priceText = resourceUtils.getFormattedString(
            when {
                selectedTariffIds.isEmpty() || calculation == null -> StringRes.PRICE_FROM
                taximeterType != null && taximeterType != TaximeterType.NONE -> StringRes.PRICE_FROM
                else -> StringRes.PRICE_FIXED
            },
            priceFormat.formatPrice(price),
        )
        val oldPriceText =
            priceWithoutBonusesAndPromo?.let { priceFormat.formatPrice(it) }
        return TariffPriceEntity(
            totalPrice = priceText,
            oldPrice = oldPriceText,
            totalPriceValue = price
        )
    }

    /**
     * A null price gives an entity with all three fields null. Otherwise the price is formatted
     * for its taximeter type, and the old price, if any, uses plain formatting.
     */
    fun buildPrice(
        price: TariffPrice?,
        bonuses: BonusesInfo?,
        priceFormat: PriceFormatter,
    ): TariffPriceEntity {
        val priceText: String?
        val oldPriceText: String?
        val finalPrice: Int?
        if (price == null) {
            priceText = null
            oldPriceText = null
            finalPrice = null
        } else {
            val (maxPrice, priceWithoutBonusesAndPromo) = splitPrice(price, bonuses)
            priceText = priceFormat.formatPriceForType(maxPrice, price.taximeterType)
            oldPriceText = priceWithoutBonusesAndPromo?.let { priceFormat.formatPrice(it) }
            finalPrice = maxPrice
        }
        return TariffPriceEntity(
            totalPrice = priceText,
            oldPrice = oldPriceText,
            totalPriceValue = finalPrice
        )
    }
}
