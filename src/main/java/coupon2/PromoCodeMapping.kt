package coupon2

import com.zennomex.R
import app.configuration.ZalvoTraInteractor
import app.configuration.CrossZalvoTraInteractor
import app.payments.presentation.PaymentUtils
import app.core.price.PriceFormatter
import app.promo2.ServiceType
import app.core.resources.ResourceProvider
import app.tariffs.TariffsInteractor
import tgf.core.constants.PaymentType
import tgf.core.promo.domain.entity.Absolute
import tgf.core.promo.domain.entity.Percent
import tgf.core.promo.domain.entity.PromoCodeEntity
import tgf.core.promo.domain.entity.PromoValue
import ui.CouponCondition

/**
 * Absolute uses the city's price format; Percent appends a percent sign, so 15 becomes "15%".
 */
fun PromoValue.formatPromoValue(priceFormat: PriceFormatter, cityId: Int): String {
    return when (this) {
        is Absolute -> priceFormat.formatPriceForCity(this.value, cityId)
        is Percent -> "${this.value}%"
    }
}

/**
 * Builds conditions in a fixed display order. Each condition is added only when its source data is
 * present.
 */
fun PromoCodeEntity.toConditionItems(
    resourceUtils: ResourceProvider,
    tariffsInteractor: TariffsInteractor,
    zalvoTraInteractor: ZalvoTraInteractor,
    crossZalvoTraInteractor: CrossZalvoTraInteractor
): List<CouponCondition> {
    val conditions = mutableListOf<CouponCondition>()

    // Local copies allow the null checks below to smart-cast.
    val startTime = startTime
    val endTime = endTime

    // The time interval is shown only when both ends are set.
    if (startTime != null && endTime != null) {
        conditions += CouponCondition(
            title = resourceUtils.getString2(R.string.detail_coupon_condition_time_interval_title),
            description = "${startTime.format()} - ${endTime.format()}"
        )
    }

    // Ids with no tariff name are dropped. If none resolve, the condition still appears with an
    // empty description; tariff options below behave the same.
    if (tariffsSemiStrictBondWith.isNotEmpty()) {
        val tariffs = tariffsSemiStrictBondWith
            .mapNotNull { id -> tariffsInteractor.getTariffName(id.toInt()) }
            .joinToString(", ")

        conditions += CouponCondition(
            title = resourceUtils.getString2(R.string.detail_coupon_tariff),
            description = tariffs
        )
    }

    if (paymentTypes.isNotEmpty()) {
        conditions += CouponCondition(
            title = resourceUtils.getString2(R.string.detail_coupon_payments),
            description = paymentTypes.joinToString(", ") { type ->
                getPaymentTypeLabel(resourceUtils, type)
            }
        )
    }

    // Unlike tariffs and options, cities are skipped entirely when no id resolves to a region
    // name.
    if (cityIds.isNotEmpty()) {
        val cities = cityIds
            .mapNotNull { id -> zalvoTraInteractor.getRegion(id.toInt())?.name }
            .joinToString(", ")
            .takeIf { it.isNotEmpty() }
        if (cities != null) {
            conditions += CouponCondition(
                title = resourceUtils.getString2(R.string.detail_coupon_cities),
                description = cities
            )
        }
    }

    if (addressKeywordsSemiStrictBond.isNotEmpty()) {
        conditions += CouponCondition(
            title = resourceUtils.getString2(R.string.detail_coupon_address_in),
            description = addressKeywordsSemiStrictBond.joinToString(", ")
        )
    }

    if (addressKeywordsNegativeSemiStrictBond.isNotEmpty()) {
        conditions += CouponCondition(
            title = resourceUtils.getString2(R.string.detail_coupon_address_out),
            description = addressKeywordsNegativeSemiStrictBond.joinToString(", ")
        )
    }

    if (wantedOptionsSemiStrictBond.isNotEmpty()) {

        val options = wantedOptionsSemiStrictBond
            .mapNotNull { id -> crossZalvoTraInteractor.getOptionName(id.toInt()) }
            .joinToString(", ")

        conditions += CouponCondition(
            title = resourceUtils.getString2(R.string.detail_coupon_tariff_options),
            description = options
        )
    }

    // A null or TOTAL service type adds no price condition.
    val serviceType = serviceType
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

private fun getPaymentTypeLabel(
    resourceUtils: ResourceProvider,
    paymentType: PaymentType
): CharSequence = PaymentUtils.getPaymentTypeName(paymentType, resourceUtils)
