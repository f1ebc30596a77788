/*
 * Builds the display entities for the price modifiers shown with tariffs: two kinds of cashback
 * and high or low demand notices. The public cashback entry points only fix the up-to flag and
 * pass it to one of two private builders. Those builders resolve localized texts through the given
 * ResourceProvider, and money through the PriceFormatter. Every entity gets a type, a title, a
 * description and null as its fourth argument, and the object keeps no state between calls.
 */
package tariffs.pricing

import app.core.price.NumberFormatter
import app.core.price.PriceFormatter
import app.core.resources.BuildFlavor
import app.core.resources.ResourceProvider
import city.config.FractionAmount
import city.config.ShareAmount
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorType
import strings.PluralRes
import strings.StringRes

/**
 * Фабрика для создания PriceModificatorEntity с различными комбинациями бонусов.
 */
object PriceModificatorFactory {

    /**
     * Builds the title from the cashback percents, and the description from a plural amount phrase
     * wrapped in a sentence; both depend on the up-to flag, and the plural also depends on the
     * build flavor.
     */
    private fun createCashbackModificator(
        resourceUtils: ResourceProvider,
        priceFormat: PriceFormatter,
        cashback: ShareAmount,
        isCashbackUpTo: Boolean
    ): PriceModificatorEntity {
        // A percent of zero or below gives an empty part, so the title can begin with the extra
        // percent alone.
        val cashbackPercentText = if (cashback.percent > 0) {
            resourceUtils.getFormattedString(
                StringRes.cashback_percent,
                cashback.percent.toString()
            )
        } else {
            ""
        }
        // The extra percent is used only when it is present and above zero, formatted with one
        // decimal place; otherwise it stays null and is left out of the title.
        val extraPercentTitle = cashback.gazpromPercent?.takeIf { it > 0f }?.let { percent ->
            val extraFormattedPercent = NumberFormatter.formatFloat(percent, 1)
            resourceUtils.getFormattedString(
                StringRes.extra_cashback_percent,
                extraFormattedPercent
            )
        }
        // A comma is added only when both parts exist: percent 5 with extra 2.5 gives both texts
        // joined by ", ", percent 0 with extra 2.5 gives the extra text only, and neither gives an
        // empty title.
        val percentsTitle = buildString {
            append(cashbackPercentText)
            if (extraPercentTitle != null) {
                if (isNotEmpty()) append(", ")
                append(extraPercentTitle)
            }
        }

        // The formatted amount is the text placed into the plural string, while the plural
        // quantity is the decimal value cut down by toInt, so 150.7 picks the plural form for 150.
        val cashbackText = priceFormat.formatPrice(cashback.amount, false)

        // Four plural resources: the build flavor picks the alternative set or the regular set,
        // and the up-to flag picks within that set.
        val readyTrText = if (BuildFlavor.isPartnerBuild()) {
            if (isCashbackUpTo) {
                resourceUtils.getPluralString(PluralRes.alternative_cashback_amount_up_to, priceFormat.toDecimalValue(cashback.amount).toInt(), cashbackText)
            } else {
                resourceUtils.getPluralString(PluralRes.alternative_cashback_amount, priceFormat.toDecimalValue(cashback.amount).toInt(), cashbackText)
            }
        } else {
            if (isCashbackUpTo) {
                resourceUtils.getPluralString(PluralRes.cashback_amount_up_to, priceFormat.toDecimalValue(cashback.amount).toInt(), cashbackText)
            } else {
                resourceUtils.getPluralString(PluralRes.cashback_amount, priceFormat.toDecimalValue(cashback.amount).toInt(), cashbackText)
            }
        }
        // The description follows the same up-to flag as the plural, so an up-to amount is never
        // placed in the plain sentence.
        val description = if (isCashbackUpTo) {
            resourceUtils.getFormattedString(StringRes.cashback_up_to_description, readyTrText)
        } else {
            resourceUtils.getFormattedString(StringRes.cashback_description, readyTrText)
        }

        return PriceModificatorEntity(
            PriceModificatorType.CASHBACK,
            percentsTitle,
            description,
            null
        )
    }

    /**
     * Has the same shape as the cashback builder, but the title is a percent text even for zero,
     * and the amount goes directly into the plural as its quantity.
     */
    private fun createSberSpasiboModificator(
        resourceUtils: ResourceProvider,
        cashback: FractionAmount,
        isSberSpasiboUpTo: Boolean
    ): PriceModificatorEntity {
        val type = PriceModificatorType.SBER_SPASIBO

        // The percent is held as a fraction and multiplied by 100 before formatting with one
        // decimal, so 0.015 becomes 1.5.
        val cashbackPercentText = resourceUtils.getFormattedString(
            StringRes.cashback_percent,
            NumberFormatter.formatDecimal(
                (cashback.percent * 100).toDouble(),
                1
            )
        )

        val readyTrText = if (isSberSpasiboUpTo) {
            // Only the quantity is passed here, with no separate formatted amount as in the
            // cashback path.
            resourceUtils.getPluralString(PluralRes.spasibo_amount_up_to, cashback.amount)
        } else {
            resourceUtils.getPluralString(PluralRes.spasibo_amount, cashback.amount)
        }

        val description = if (isSberSpasiboUpTo) {
            resourceUtils.getFormattedString(StringRes.spasibo_up_to_description, readyTrText)
        } else {
            resourceUtils.getFormattedString(StringRes.spasibo_description, readyTrText)
        }

        return PriceModificatorEntity(
            type,
            cashbackPercentText,
            description,
            null
        )
    }

    // Cashback and sber modificators
    fun createCashback(
        resourceUtils: ResourceProvider,
        priceFormat: PriceFormatter,
        cashback: ShareAmount
    ): PriceModificatorEntity {
        // Plain phrasing; createCashbackUpTo differs only by passing true.
        return createCashbackModificator(resourceUtils, priceFormat, cashback, false)
    }

    fun createCashbackUpTo(
        resourceUtils: ResourceProvider,
        priceFormat: PriceFormatter,
        cashback: ShareAmount
    ): PriceModificatorEntity {
        return createCashbackModificator(resourceUtils, priceFormat, cashback, true)
    }

    // Demand modificators
    fun createHighDemandModificator(resourceUtils: ResourceProvider): PriceModificatorEntity {
        // Both texts are fixed resources, with no amount or percent involved.
        val title = resourceUtils.getString2(StringRes.high_demand_title)
        val description = resourceUtils.getString2(StringRes.high_demand_description)

        return PriceModificatorEntity(
            PriceModificatorType.HIGH_DEMAND,
            title,
            description,
            null
        )
    }

    fun createLowDemandModificator(
        resourceUtils: ResourceProvider
    ): PriceModificatorEntity {
        val title = resourceUtils.getString2(StringRes.low_demand_title)
        val description = resourceUtils.getString2(StringRes.low_demand_description)

        return PriceModificatorEntity(
            PriceModificatorType.LOW_DEMAND,
            title,
            description,
            null
        )
    }

    fun createSberSpasibo(
        resourceUtils: ResourceProvider,
        cashback: FractionAmount
    ): PriceModificatorEntity {
        return createSberSpasiboModificator(resourceUtils, cashback, false)
    }

    fun createSberSpasiboUpTo(
        resourceUtils: ResourceProvider,
        cashback: FractionAmount
    ): PriceModificatorEntity {
        return createSberSpasiboModificator(resourceUtils, cashback, true)
    }
}
