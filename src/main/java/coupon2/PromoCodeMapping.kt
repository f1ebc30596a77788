/*
 * Turns promo-code domain data into display text. It formats a promo value as a city price or a
 * percent, and builds the list of condition rows shown for a coupon. Each restriction on the
 * entity (time window, tariffs, payments, cities, addresses, options, price type) adds at most one
 * row, in this fixed order, and only when that restriction is set. Names come from the passed
 * interactors, and titles from the resource provider.
 */
package coupon2

import com.zennomex.R
import app.configuration.CitySettingsInteractor
import app.configuration.CrossCitySettingsInteractor
import app.payments.presentation.PaymentUtils
import app.core.price.PriceFormatter
import app.order.type.OrderServiceType as ServiceType
import app.core.resources.ResourceProvider
import tariffs2.TariffsInteractor
import tgf.core.constants.PaymentType
import tgf.core.promo.domain.entity.Absolute
import tgf.core.promo.domain.entity.Percent
import tgf.core.promo.domain.entity.PromoCodeEntity
import tgf.core.promo.domain.entity.PromoValue
import ui.CouponCondition

/**
 * The when has no else branch, so Absolute and Percent must cover every PromoValue. Absolute goes
 * through the price formatter for the city. Percent is the number followed by a percent sign, so
 * 15 becomes "15%".
 */
fun PromoValue.formatPromoValue(priceFormat: PriceFormatter, cityId: Int): String {
    return when (this) {
        is Absolute -> priceFormat.formatPriceForCity(this.price, cityId)
        is Percent -> "${this.percent}%"
    }
}

fun PromoCodeEntity.toConditionItems(
    resourceUtils: ResourceProvider,
    tariffsInteractor: TariffsInteractor,
    citySettingsInteractor: CitySettingsInteractor,
    crossCitySettingsInteractor: CrossCitySettingsInteractor
): List<CouponCondition> {
    val conditions = mutableListOf<CouponCondition>()

    // Copied into locals so the null checks below smart-cast them to non-null.
    val startTime = activeStartTime
    val endTime = activeEndTime

    // The time row is added only when both ends are set. A window with only one end adds nothing.
    if (startTime != null && endTime != null) {
        conditions += CouponCondition(
            title = resourceUtils.getString2(R.string.detail_coupon_condition_time_interval_title),
            description = "${startTime.format()} - ${endTime.format()}"
        )
    }

    if (allowedTariffIds.isNotEmpty()) {
        // Ids the interactor cannot name are dropped. If none resolve, the tariff row is still
        // added, with an empty description.
        val tariffs = allowedTariffIds
            .mapNotNull { id -> tariffsInteractor.getTariffName(id.toInt()) }
            .joinToString(", ")

        conditions += CouponCondition(
            title = resourceUtils.getString2(R.string.detail_coupon_tariff),
            description = tariffs
        )
    }

    if (allowedPayments.isNotEmpty()) {
        conditions += CouponCondition(
            title = resourceUtils.getString2(R.string.detail_coupon_payments),
            description = allowedPayments.joinToString(", ") { type ->
                getPaymentTypeLabel(resourceUtils, type)
            }
        )
    }

    // Unlike tariffs and options, the city row is skipped when no id resolves to a region name.
    // takeIf turns the empty joined string into null in that case.
    if (allowedCityIds.isNotEmpty()) {
        val cities = allowedCityIds
            .mapNotNull { id -> citySettingsInteractor.getRegion(id.toInt())?.name }
            .joinToString(", ")
            .takeIf { it.isNotEmpty() }
        if (cities != null) {
            conditions += CouponCondition(
                title = resourceUtils.getString2(R.string.detail_coupon_cities),
                description = cities
            )
        }
    }

    // Pick-up and destination addresses are shown as stored, joined by commas, with no lookup.
    if (pickUpAddresses.isNotEmpty()) {
        conditions += CouponCondition(
            title = resourceUtils.getString2(R.string.detail_coupon_address_in),
            description = pickUpAddresses.joinToString(", ")
        )
    }

    if (destinationAddresses.isNotEmpty()) {
        conditions += CouponCondition(
            title = resourceUtils.getString2(R.string.detail_coupon_address_out),
            description = destinationAddresses.joinToString(", ")
        )
    }

    if (optionIds.isNotEmpty()) {

        // Works like tariffs: unnamed option ids are dropped, and the row is added even if the
        // joined text is empty.
        val options = optionIds
            .mapNotNull { id -> crossCitySettingsInteractor.getOptionName(id.toInt()) }
            .joinToString(", ")

        conditions += CouponCondition(
            title = resourceUtils.getString2(R.string.detail_coupon_tariff_options),
            description = options
        )
    }

    // Local copy so the when below can smart-cast it. TOTAL adds no row. Its branch in the when
    // exists only because the when must be exhaustive, and the if above means it is never reached.
    // For example, CAR adds the price title with the car description.
    val serviceType = priceType
    if (serviceType != null && serviceType != ServiceType.TOTAL) {
        val priceDescriptionRes = when (serviceType) {
            ServiceType.TOTAL -> ""
            ServiceType.CAR -> resourceUtils.getString2(R.string.detail_coupon_condition_price_car)
            ServiceType.MOVERS -> resourceUtils.getString2(R.string.detail_coupon_condition_price_movers)
            ServiceType.PACKING -> resourceUtils.getString2(R.string.detail_coupon_condition_price_packaging)
            ServiceType.SBORKA_RAZBORKA -> resourceUtils.getString2(R.string.detail_coupon_condition_price_sborka_razborka)
            ServiceType.TAKELAJ -> resourceUtils.getString2(R.string.detail_coupon_condition_price_takelaj)
            ServiceType.FORWARDING -> resourceUtils.getString2(R.string.detail_coupon_condition_price_forwarding)
        }
        conditions += CouponCondition(
            title = resourceUtils.getString2(R.string.detail_coupon_condition_price_title),
            description = priceDescriptionRes
        )
    }
    return conditions
}

/**
 * Gets the label for one payment row entry from PaymentUtils, using the same resource provider.
 */
private fun getPaymentTypeLabel(
    resourceUtils: ResourceProvider,
    paymentType: PaymentType
): CharSequence = PaymentUtils.getPaymentTypeName(paymentType, resourceUtils)
