/*
 * Creates PriceModificatorEntity values for cashback, bonus points and demand levels, filling
 * their titles and messages from string and plural resources. The public cashback and bonus-point
 * builders differ only in an upTo flag, which the private builders use to pick the "up to"
 * resource variants. Cashback titles join a whole percent with an optional extra percent.
 * Bonus-point titles scale a fraction to a percent. Demand entries use fixed title and message
 * strings, and none of the entities carry metadata.
 */
package price.modificator

import app.city.PercentAmount
import app.city.ProportionalAmount
import app.core3.FeatureFlags
import app.core3.ResourceProvider
import app.device.NumberFormatter
import app.res.R
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorEntity
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorType
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorType.HIGH_DEMAND
import com.zennomex.feature.tariffs.domain.entity.price.PriceModificatorType.LOW_DEMAND

/**
 * Фабрика моделей множителей цены.
 */
internal object PriceModificatorFactory {

    /**
     * Создание модели с кешбеком.
     */
    fun createCashback(
        resourceUtils: ResourceProvider,
        cashback: PercentAmount
    ): PriceModificatorEntity =
        buildCashback(resourceUtils, cashback, false)

    /**
     * Создание модели с возможным кешбеком.
     */
    fun createCashbackUpTo(
        resourceUtils: ResourceProvider,
        cashback: PercentAmount
    ): PriceModificatorEntity =
        buildCashback(resourceUtils, cashback, true)

    private fun buildCashback(
        resourceUtils: ResourceProvider,
        cashback: PercentAmount,
        cashbackUpTo: Boolean
    ): PriceModificatorEntity {
        // A percent of zero or below leaves this part empty, so the title may start with the extra
        // percent or be empty altogether.
        val cashbackPercents = if (cashback.percent > 0) {
            resourceUtils.getFormattedString(R.string.cashback_percent, cashback.percent.toString())
        } else {
            ""
        }

        var title = cashbackPercents

        cashback.extraPercent?.let { extraPercent ->
            if (extraPercent > 0f) {
                // The separator is added only when a base percent is present. For example, percent
                // 0 with extraPercent 2.5 gives only the extra part, with no leading ", ".
                if (title.isNotEmpty()) {
                    title += ", "
                }
                title += resourceUtils.getFormattedString(
                    R.string.cashback_extra_percent,
                    NumberFormatter.formatFloat(extraPercent, 1)
                )
            }
        }

        // The plural form depends on cashback.amount. The alternative-brand flag switches both the
        // plain and the "up to" variants to the _alt plural set.
        val message = if (FeatureFlags.isAlternativeBrand()) {
            resourceUtils.getQuantityString2(
                if (cashbackUpTo) R.plurals.cashback_up_to_alt else R.plurals.cashback_alt, cashback.amount)
        } else {
            resourceUtils.getQuantityString2(
                if (cashbackUpTo) R.plurals.cashback_up_to else R.plurals.cashback,
                cashback.amount)
        }

        // The plural phrase is wrapped in a second message string, which cashbackUpTo also
        // selects.
        return PriceModificatorEntity(
            type = PriceModificatorType.CASHBACK,
            title = title,
            message = resourceUtils.getFormattedString(
                if (cashbackUpTo) R.string.cashback_up_to_message else R.string.cashback_message,
                message
            ),
            metadata = null,
        )
    }

    /**
     * Создание модели с бонусными баллами.
     */
    fun createBonusPoints(
        resourceUtils: ResourceProvider,
        cashback: ProportionalAmount
    ): PriceModificatorEntity =
        buildBonusPoints(resourceUtils, cashback, false)

    /**
     * Создание модели с возможными бонусными баллами.
     */
    fun createBonusPointsUpTo(
        resourceUtils: ResourceProvider,
        cashback: ProportionalAmount
    ): PriceModificatorEntity =
        buildBonusPoints(resourceUtils, cashback, true)

    private fun buildBonusPoints(
        resourceUtils: ResourceProvider,
        cashback: ProportionalAmount,
        upTo: Boolean
    ): PriceModificatorEntity {
        val type = PriceModificatorType.SBER_SPASIBO
        // percent is treated as a fraction: 0.05 is scaled to 5.0, then formatted to one decimal
        // place.
        val percentage = NumberFormatter.formatDouble(cashback.percent * 100, 1)
        // The title reuses the cashback percent string but, unlike buildCashback, it is filled
        // even when the percent is zero.
        val title = resourceUtils.getFormattedString(R.string.cashback_percent, percentage)
        // As in buildCashback, the plural phrase for cashback.amount is nested inside a message
        // string, and upTo picks both.
        val message = resourceUtils.getFormattedString(
            if (upTo) R.string.bonus_points_up_to_message else R.string.bonus_points_message,
            resourceUtils.getQuantityString2(
                if (upTo) R.plurals.bonus_points_up_to else R.plurals.bonus_points, cashback.amount
            )
        )
        return PriceModificatorEntity(type, title, message, null)
    }

    /**
     * Создание модели высокого спроса.
     */
    fun createHighDemand(resourceUtils: ResourceProvider): PriceModificatorEntity =
        PriceModificatorEntity(
            HIGH_DEMAND,
            resourceUtils.getString2(R.string.high_demand_title),
            resourceUtils.getString2(R.string.high_demand_message),
            null
        )

    /**
     * Создание модели низкого спроса.
     */
    fun createLowDemand(resourceUtils: ResourceProvider): PriceModificatorEntity =
        PriceModificatorEntity(
            LOW_DEMAND,
            resourceUtils.getString2(R.string.low_demand_title),
            resourceUtils.getString2(R.string.low_demand_message),
            null
        )
}
