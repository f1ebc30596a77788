/*
 * Turns promo-code domain data into display text. A promo value becomes a price or percent string,
 * and a promo code becomes an ordered list of titled condition rows. Titles come from string
 * resources, and tariff, city and option ids are resolved to names through the interactors. Each
 * row appears only when its restriction is set, so a code with no restrictions yields an empty
 * list.
 */
package app.coupon.di

import app.core3.ResourceProvider
import app.device.PriceFormatter
import app.order.type.OrderServiceType
import app.payment.item.PaymentItemUtils
import app.promo.PromoCodeCondition
import tariffs2.TariffsInteractor
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import com.zennomex.R
import tgf.core.common.date.TimeInt
import tgf.core.constants.PaymentType
import tgf.core.promo.domain.entity.Absolute
import tgf.core.promo.domain.entity.Percent
import tgf.core.promo.domain.entity.PromoCodeEntity
import tgf.core.promo.domain.entity.PromoValue

/**
 * Absolute values are formatted as a price for the given city; Percent values get a percent sign
 * appended, so a percent of 15 reads "15%".
 */
internal fun PromoValue.format(priceFormat: PriceFormatter, cityId: Int): String {
    return when (this) {
        is Absolute -> priceFormat.formatPriceForCity(price, cityId)
        is Percent -> "$percent%"
    }
}

internal fun PromoCodeEntity.toConditionItems(
    resourceUtils: ResourceProvider,
    tariffsInteractor: TariffsInteractor,
    citySettingsInteractor: CitySettingsInteractor,
    crossCitySettingsInteractor: CrossCitySettingsInteractor
): List<PromoCodeCondition> {
    // Rows are added in a fixed order: time, tariffs, payments, cities, pickup addresses,
    // destination addresses, options, then price type.
    val conditions = mutableListOf<PromoCodeCondition>()
    val startTime: TimeInt? = activeStartTime
    val endTime: TimeInt? = activeEndTime
    // A time row needs both ends; with only a start or only an end, no row is shown.
    if (startTime != null && endTime != null) {
        conditions.add(PromoCodeCondition(
            resourceUtils.getString(R.string.detail_coupon_condition_time_interval_title),
            startTime.format() + " - " + endTime.format()
        ))
    }
    // Ids whose tariff name can't be found are dropped, but the row is still added when no name
    // resolves, and its value is then empty.
    if (allowedTariffIds.isNotEmpty()) {
        conditions.add(
            PromoCodeCondition(resourceUtils.getString(R.string.detail_coupon_tariff),
                allowedTariffIds.mapNotNull { tariffsInteractor.getTariffName(it) }.joinToString(
                    ", "))
        )
    }
    if (allowedPayments.isNotEmpty()) {
        conditions.add(PromoCodeCondition(resourceUtils.getString(R.string.detail_coupon_payments),
            allowedPayments.joinToString(", ") { it.formatPaymentType(resourceUtils) }))
    }
    if (allowedCityIds.isNotEmpty()) {
        val cityNames = allowedCityIds.mapNotNull { citySettingsInteractor.getRegion(it)?.name }
            .joinToString(", ")
        // Unlike the tariff row, the city row is skipped when none of the ids resolves to a region
        // name.
        if (cityNames.isNotEmpty()) {
            conditions.add(
                PromoCodeCondition(resourceUtils.getString(R.string.detail_coupon_cities),
                    cityNames)
            )
        }
    }
    if (pickUpAddresses.isNotEmpty()) {
        conditions.add(PromoCodeCondition(
            resourceUtils.getString(R.string.detail_coupon_address_in),
            pickUpAddresses.joinToString(", ")
        ))
    }
    if (destinationAddresses.isNotEmpty()) {
        conditions.add(PromoCodeCondition(
            resourceUtils.getString(R.string.detail_coupon_address_out),
            destinationAddresses.joinToString(", ")
        ))
    }
    if (optionIds.isNotEmpty()) {
        conditions.add(
            PromoCodeCondition(
            resourceUtils.getString(R.string.detail_coupon_tariff_options),
            optionIds.mapNotNull { crossCitySettingsInteractor.getOptionName(it) }.joinToString(", ")
        ))
    }
    // TOTAL is filtered out here, so its branch below only keeps the when exhaustive; every other
    // type adds a row titled with that price type.
    priceType?.takeIf { it != OrderServiceType.TOTAL }?.let { type ->
        val priceTypeTitle = when (type) {
            OrderServiceType.CAR -> resourceUtils.getString(R.string.detail_coupon_condition_price_car)
            OrderServiceType.MOVERS -> resourceUtils.getString(R.string.detail_coupon_condition_price_movers)
            OrderServiceType.PACKING -> resourceUtils.getString(R.string.detail_coupon_condition_price_packaging)
            OrderServiceType.SBORKA_RAZBORKA -> resourceUtils.getString(R.string.detail_coupon_condition_price_sborka_razborka)
            OrderServiceType.TAKELAJ -> resourceUtils.getString(R.string.detail_coupon_condition_price_takelaj)
            OrderServiceType.FORWARDING -> resourceUtils.getString(R.string.detail_coupon_condition_price_forwarding)
            OrderServiceType.TOTAL -> ""
        }

        conditions += PromoCodeCondition(
            resourceUtils.getString(R.string.detail_coupon_condition_price_title),
            priceTypeTitle
        )
    }
    return conditions
}

/**
 * Payment titles come from PaymentItemUtils, which gets the same resource provider.
 */
private fun PaymentType.formatPaymentType(resourceProvider: ResourceProvider): CharSequence {
    return PaymentItemUtils.getPaymentTypeTitle(this, resourceProvider)
}
