/*
 * Decides whether a chosen payment, or a pair of them, can be used for an order in a given city,
 * service and taximeter setting, and whether bonuses may be spent alongside it.
 * validatePaymentPair checks the first payment and checks the second only when the first is VALID.
 * It then optionally applies the cash-zone radius test to the first payment's type. checkPayment
 * runs the type rules in isPaymentTypeAllowed before the per-kind checks against the business-card
 * and family-score interactors. City settings are read from CitySettingsInteractor on every call;
 * nothing is cached here.
 */
package app.loyalty.rewards

import app.payment.interactor.BusinessCardsInteractor
import app.payment.interactor.FamilyScoreInteractor
import app.payment.model.PaymentMethod
import app.payment.util.PaymentOptions as PaymentTypeFilter
import app.configuration.CitySettingsInteractor
import geo.GeoUtils
import tgf.core.common.map.LatLng
import tgf.core.constants.PaymentType
import tgf.core.constants.TGFService
import tgf.core.constants.TaximeterType
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.FamilyScorePayment
import tgf.core.payment.domain.entity.InsurancePayment
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.core.payment.domain.entity.PersonalAccountPayment
import tgf.core.payment.domain.entity.SimplePayment

class PaymentValidator(
    private val paymentRules: PaymentTypeFilter,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val businessCardsInteractor: BusinessCardsInteractor,
    private val familyScoreInteractor: FamilyScoreInteractor
) {

    enum class ValidationResult {
        VALID,
        UNAVAILABLE_IN_REGION,
        @Suppress("unused")
        EXPIRED,
        UNAVAILABLE_PAYMENT,
        UNAVAILABLE_PAYMENT_BY_A,
        OUT_OF_CASH_ZONE
    }

    /**
     * Any missing input counts as inside the zone: a null location, a type other than CASH or
     * CARD_IN_CAR, no city info, or a radius of 0 or less. Example: with a radius of 10 km, a
     * pickup 12 km from the city center gives false, and exactly 10 km gives true.
     */
    private fun isWithinCashZone(firstPaymentType: PaymentType, pickUpLocation: LatLng?): Boolean {
        if (pickUpLocation == null) {
            return true
        }
        if (!firstPaymentType.isOneOf(PaymentType.CASH, PaymentType.CARD_IN_CAR)) {
            return true
        }
        val city = citySettingsInteractor.getCityInfo() ?: return true
        val radiusKm = city.cashPaymentRadiusKm
        if (radiusKm > 0) {
            val distance = GeoUtils.distanceKm(city.centerLocation, pickUpLocation)
            return distance <= radiusKm
        }
        return true
    }

    /**
     * Any taximeter other than NONE applies the taximeter rules, and a rejected type yields
     * UNAVAILABLE_PAYMENT_BY_A only for BY_A. Bank cards, insurance, personal account and simple
     * payments pass once their type is allowed. Business cards must match the city and service,
     * and family score needs a parent score for the stored phone number.
     */
    private fun checkPayment(
        payment: PaymentInfo,
        cityId: Int,
        service: TGFService,
        taximeterType: TaximeterType
    ): ValidationResult =
        if (!isPaymentTypeAllowed(payment.paymentType, cityId, taximeterType != TaximeterType.NONE)) {
            if (taximeterType != TaximeterType.BY_A) {
                ValidationResult.UNAVAILABLE_PAYMENT
            } else {
                ValidationResult.UNAVAILABLE_PAYMENT_BY_A
            }
        } else when (payment) {
            is BusinessCardPayment ->
                if (businessCardsInteractor.matchesCardByCity(payment.card, cityId, service)) {
                    ValidationResult.VALID
                } else {
                    ValidationResult.UNAVAILABLE_IN_REGION
                }
            is BankCardPayment -> ValidationResult.VALID
            is FamilyScorePayment ->
                if (familyScoreInteractor.hasParentScore(payment.parentPhoneNumber)) {
                    ValidationResult.VALID
                } else {
                    ValidationResult.UNAVAILABLE_PAYMENT
                }
            is InsurancePayment, is PersonalAccountPayment -> ValidationResult.VALID
            is SimplePayment -> ValidationResult.VALID
        }

    fun isPaymentTypeAllowed(paymentType: PaymentType, cityId: Int, byTaximeter: Boolean): Boolean {
        // A type missing from paymentRules.availableTypes is rejected before the city settings are
        // read.
        if (paymentType !in paymentRules.availableTypes) {
            return false
        }
        if (paymentType in citySettingsInteractor.getPaymentTypesForCity(cityId, byTaximeter)) {
            return false
        }
        return true
    }

    /**
     * Both branches first check the bonus's realPaymentType with no taximeter rules.
     * PERSONAL_ACCOUNT is blocked when the current payment's type is listed in
     * bonusesDepositPaymentTypes, and missing settings allow it. SBER_SPASIBO needs a Sber bank
     * card with Spasibo active and the city flag true, and missing settings block it.
     */
    fun isBonusPaymentAllowed(type: PaymentMethod, cityId: Int, payment: PaymentInfo): Boolean =
        when (type) {
            PaymentMethod.PERSONAL_ACCOUNT -> {
                if (!isPaymentTypeAllowed(type.realPaymentType, cityId, false)) {
                    false
                } else {
                    val settings = citySettingsInteractor.getSettings()
                    !(settings?.bonusesDepositPaymentTypes?.contains(payment.paymentType) ?: false)
                }
            }
            PaymentMethod.SBER_SPASIBO -> {
                isPaymentTypeAllowed(type.realPaymentType, cityId, false) &&
                        payment is BankCardPayment && payment.card.isSberCard &&
                        (payment as? BankCardPayment)?.card?.isSberSpasiboActive == true &&
                        citySettingsInteractor.getSettings()?.isSberSpasiboEnabled == true
            }
        }

    /**
     * This checks one payment with no cash-zone test, because the defaults leave checkCashZone
     * false.
     */
    fun validatePayment(payment: PaymentInfo, cityId: Int, service: TGFService, taximeterType: TaximeterType): ValidationResult {
        return validatePaymentPair(payment, null, cityId, service, taximeterType)
    }

    fun validatePaymentPair(
        firstPayment: PaymentInfo,
        secondPayment: PaymentInfo?,
        cityId: Int,
        service: TGFService,
        taximeterType: TaximeterType,
        checkCashZone: Boolean = false,
        pickUpLocation: LatLng? = null
    ): ValidationResult {
        var result = checkPayment(firstPayment, cityId, service, taximeterType)
        // The second payment is checked only after the first is VALID, so the first failure's
        // reason is the one returned.
        if (result == ValidationResult.VALID && secondPayment != null) {
            result = checkPayment(secondPayment, cityId, service, taximeterType)
        }

        // The cash-zone test runs only when requested with a location and after both payments
        // pass. Only the first payment's type is tested, and this result replaces VALID.
        if (checkCashZone && result == ValidationResult.VALID && pickUpLocation != null &&
            !isWithinCashZone(firstPayment.paymentType, pickUpLocation)) {
            return ValidationResult.OUT_OF_CASH_ZONE
        }

        return result
    }
}
