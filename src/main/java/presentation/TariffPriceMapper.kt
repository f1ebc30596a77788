/*
 * Builds display-ready tariff prices: the text of the price to pay, an optional higher price to
 * show as the undiscounted one, and the numeric total. splitPrice is the shared core and returns
 * the price to show plus the higher price or null. buildSelectedPrice applies it to the chosen
 * tariffs and falls back to minimum prices, while buildPrice formats a single TariffPrice for its
 * taximeter type.
 */
package presentation

import app.payment.bonuses.BonusesCalculator as BonusCalculator
import app.device.PriceFormatter
import app.core3.ResourceProvider
import app.order.calculation2.PreparingOrderCalculation
import app.res.ResourceIdsExtra
import app.tariff.calculation.TariffPrice
import tariffs2.TariffsInteractor
import com.zennomex.feature.tariffs.domain.entity.TariffPriceEntity
import tgf.core.constants.TaximeterType
import tgf.core.payment.domain.entity.BonusesInfo

object TariffPriceMapper {

    private fun splitPrice(price: TariffPrice, bonuses: BonusesInfo?): Pair<Int, Int?> {
        // With bonuses, the calculator result is taken off amount: amount 500 with result 100
        // gives (400, 500), and a result of 0 gives (500, null) because nothing is higher.
        if (bonuses != null) {
            val totalPrice = BonusCalculator.calculateBonuses(price.price, price.operPaySum, bonuses)
            val priceBeforeDiscount = price.amount - totalPrice
            return Pair(
                priceBeforeDiscount,
                if (price.amount > priceBeforeDiscount) {
                    price.amount
                } else {
                    null
                }
            )
        }
        // Without bonuses, a positive discount is added back: amount 400 with discount 50 gives
        // (400, 450).
        return if (price.discount > 0) {
            Pair(price.amount, price.amount + price.discount)
        } else {
            Pair(price.amount, null)
        }
    }

    fun buildSelectedPrice(
        selectedTariffIds: Set<Int>,
        calculation: PreparingOrderCalculation?,
        bonuses: BonusesInfo?,
        resourceUtils: ResourceProvider,
        priceFormat: PriceFormatter,
        tariffsInteractor: TariffsInteractor
    ): TariffPriceEntity {
        val tariff = tariffsInteractor.getTariff(2000000)
        // The minimum starts from that tariff's minPrice, or 0 when getTariff returns null.
        var minPrice = tariff?.minPrice ?: 0
        val availableOptionIds = tariffsInteractor.getAvailableOptionIds()

        // With no selection or no calculation, a "from" price is shown; the calculation's minimum
        // over the available options replaces the tariff minimum when one exists.
        if (selectedTariffIds.isEmpty() || calculation == null) {

            if (availableOptionIds.isNotEmpty() && calculation != null) {
                calculation.getMinPrice(availableOptionIds)
                    ?.let { minPrice = it.amount }
            }
            return TariffPriceEntity(
                priceText = resourceUtils.formatString(
                    ResourceIdsExtra.priceFromFormat,
                    priceFormat.formatPrice(minPrice)
                ),
                priceWithoutDiscountText = null,
                totalPrice = minPrice
            )
        }
        var totalPrice: Int
        var priceWithoutDiscount: Int? = null

        val price = calculation.getPrice(selectedTariffIds)
        if (price != null) {
            val props = splitPrice(price, bonuses)
            totalPrice = props.first
            priceWithoutDiscount = props.second
        } else {
            // When the selected tariffs have no price, the available options' price is used, then
            // minPrice, and no higher price is shown.
            totalPrice = calculation.getPrice(availableOptionIds)?.amount ?: minPrice
        }

        return TariffPriceEntity(
            priceText = resourceUtils.formatString(
                if (price != null && price.taximeterType != TaximeterType.NONE) {
                    ResourceIdsExtra.priceFromFormat
                } else {
                    ResourceIdsExtra.exactPriceFormat
                },
                priceFormat.formatPrice(totalPrice)
            ),
            priceWithoutDiscountText = priceWithoutDiscount
                ?.let { priceFormat.formatPrice(it) },
            totalPrice = totalPrice
        )
    }

    fun buildPrice(price: TariffPrice?, bonuses: BonusesInfo?, priceFormat: PriceFormatter): TariffPriceEntity {
        var totalPrice: Int? = null
        var priceWithoutDiscountText: String? = null

        // A null price leaves all three fields of the entity null.
        val priceText = if (price != null) {
            val props = splitPrice(price, bonuses)
            val text = priceFormat.formatPriceForTaximeter(props.first, price.taximeterType)
            priceWithoutDiscountText = props.second
                ?.let { priceFormat.formatPrice(it) }
            totalPrice = props.first
            text
        } else {
            null
        }

        return TariffPriceEntity(priceText, priceWithoutDiscountText, totalPrice)
    }
}
