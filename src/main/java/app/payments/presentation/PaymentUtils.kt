/*
 * Stateless helpers that turn payment data into list items, list positions, display names,
 * descriptions and tinted icons for the payment screens. List builders wrap each PaymentInfo in a
 * PaymentInfoViewModel, marking it selected by equality and enabled by city, service or validator
 * rules. The index helpers then search those lists. Text flows from getPaymentDescription to
 * getPaymentName, then to getPaymentLabel, and ends in getPaymentTypeName. The icon helpers fall
 * back to getPaymentTypeIcon for anything without a card-specific picture.
 */
package app.payments.presentation

import androidx.annotation.AttrRes
import app.R
import app.core.resources.BuildFlavor
import app.core.resources.ResourceProvider
import app.payment.interactor.BusinessCardsInteractor
import app.loyalty.rewards.PaymentValidator
import payment.model.PaymentInfoViewModel
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.feature.payments.entity.PaymentDescription
import icons.PaymentIconRes
import styles.StyleAttrRes
import tgf.core.constants.PaymentType
import tgf.core.constants.TGFService
import tgf.core.constants.TaximeterType
import tgf.core.order.domain.entity.history.HistoryOrderPayment
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.payment.domain.entity.BankCardEntity.CardType
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.PaymentInfo

object PaymentUtils {

    /**
     * Получить индекс предпочтительного платежа
     *
     * @param payments платежи
     */
    @JvmStatic
    fun indexOfPreferredPayment(payments: List<PaymentInfoViewModel>): Int {
        // Returns the position of the first model whose payment is marked default, ignoring
        // isEnabled, or -1 if there is none; for [cash, card(default)] it yields 1.
        var i = 0
        for (model in payments) {
            if (model.paymentInfo.isDefault) {
                return i
            }
            i++
        }
        return -1
    }

    /**
     * Получить индекс текущего выбранного платежа
     *
     * @param payments список платежей для сервиса
     */
    @JvmStatic
    fun indexOfSelectedPayment(
        payment: PaymentInfo?,
        payments: List<PaymentInfoViewModel>
    ): Int {
        // An empty list short-circuits to -1.
        if (payments.isEmpty()) {
            return -1
        }
        // The index counts every item, enabled or not, so the result is a position in the full
        // list that callers can use directly.
        var index = 0

        // Without a payment, this falls back to the first default that is also enabled. Disabled
        // defaults are skipped here, unlike in indexOfPreferredPayment.
        if (payment == null) {
            // Пытаемся найти среди разрешенных для сервиса предустановленнный платеж
            for (item in payments) {
                if (item.paymentInfo.isDefault && item.isEnabled) {
                    return index
                }
                index++
            }
        } else {
            // Пытаемся найти среди разрешенных для сервиса выделенный платеж
            for (item in payments) {
                // Matching relies on PaymentInfo equality. A selected payment that is present but
                // disabled still yields -1.
                if (item.isEnabled && item.paymentInfo == payment) {
                    return index
                }
                index++
            }
        }
        return -1
    }

    fun buildPaymentItems(
        cityId: Int,
        service: TGFService,
        payments: List<PaymentInfo>,
        selectedPayment: PaymentInfo,
        businessCardsInteractor: BusinessCardsInteractor
    ): List<PaymentInfoViewModel> {
        // Keeps input order and size. An item is disabled only when it is a business card that
        // BusinessCardsInteractor does not match for the given city and service; every other
        // payment kind stays enabled. Selection uses equality with selectedPayment, so equal
        // duplicates are all marked selected.
        return payments.map { paymentInfo ->
            PaymentInfoViewModel(
                paymentInfo = paymentInfo,
                isSelected = paymentInfo == selectedPayment,
                isEnabled = paymentInfo !is BusinessCardPayment
                        || businessCardsInteractor.matchesCardByCity(paymentInfo.card, cityId, service)
            )
        }
    }

    fun buildOrderPaymentItems(
        order: OrderDraft,
        payments: List<PaymentInfo>,
        paymentsValidator: PaymentValidator,
        taximeterType: TaximeterType,
    ): List<PaymentInfoViewModel> {
        // Works like buildPaymentItems, but the order draft supplies the selected payment, city
        // and service. An item is enabled only when PaymentValidator returns VALID for the given
        // taximeter type.
        return payments.map { paymentInfo ->
            PaymentInfoViewModel(
                paymentInfo = paymentInfo,
                isSelected = paymentInfo == order.payment,
                isEnabled = paymentsValidator.validatePayment(paymentInfo, order.cityId, order.service, taximeterType) == PaymentValidator.ValidationResult.VALID
            )
        }
    }

    /**
     * Получить имя платежа
     *
     * @param paymentInfo информация по платежу
     * @param isPartialPaymentAvailable true, если поддерживается частичная оплата
     */
    @JvmStatic
    fun getPaymentName(
        paymentInfo: PaymentInfo,
        isPartialPaymentAvailable: Boolean = false,
        resourceUtils: ResourceProvider
    ): String {
        // Bank cards with an empty pan show the default-card string. With a pan,
        // isPartialPaymentAvailable true returns the pan as is, while false wraps it in the
        // partial_payment_info format. Every other payment, business cards included, goes through
        // getPaymentLabel.
        if (paymentInfo is BankCardPayment) {
            val paymentNumber = paymentInfo.card.pan
            return if (paymentNumber.isEmpty()) {
                resourceUtils.getString(R.string.pay_default_card)
            } else {
                if (isPartialPaymentAvailable) {
                    paymentNumber
                } else {
                    resourceUtils.getFormattedString(R.string.partial_payment_info, paymentNumber)
                }
            }
        }
        return getPaymentLabel(paymentInfo, resourceUtils)
    }

    @JvmStatic
    fun getPaymentDescription(
        paymentInfo: PaymentInfo,
        isPartialPaymentAvailable: Boolean,
        resourceUtils: ResourceProvider
    ): PaymentDescription {
        // Business cards get a fixed title with the card's own name as the description. Every
        // other payment gets only a title from getPaymentName and a null description.
        return if (paymentInfo is BusinessCardPayment) {
            val pair = Pair(
                resourceUtils.getString(R.string.pay_business_card_title),
                paymentInfo.card.cardName
            )
            val title = pair.first
            val description = pair.second
            PaymentDescription(title, description)
        } else {
            PaymentDescription(
                this.getPaymentName(
                    paymentInfo,
                    isPartialPaymentAvailable,
                    resourceUtils
                ),
                null
            )
        }
    }

    @JvmStatic
    fun getPaymentInfoIcon(
        paymentInfo: PaymentInfo?,
        sberSpasiboEnabled: Boolean,
        @AttrRes simpleIconColorAttr: Int? = null
    ): TintAttrIcon {
        // A null payment gives the no-payment icon with no tint.
        if (paymentInfo == null) return TintAttrIcon(PaymentIconRes.PAYMENT_NONE)
        return if (paymentInfo is BankCardPayment) {
            val card = paymentInfo.card
            val cardType = card.type
            when {
                // The WB flag is checked before the card type, so a WB-flagged VISA card still
                // shows the WB icon. Brand logos get no tint attribute; only the generic card icon
                // takes simpleIconColorAttr or the default icon color.
                card.isWbCard -> {
                    TintAttrIcon(PaymentIconRes.PAYMENT_WB)
                }
                cardType === CardType.MASTER_CARD -> {
                    TintAttrIcon(PaymentIconRes.PAYMENT_MASTERCARD) // mastercard logo
                }
                cardType === CardType.VISA -> {
                    TintAttrIcon(PaymentIconRes.PAYMENT_VISA) // visa logo
                }
                cardType === CardType.MAESTRO -> {
                    TintAttrIcon(PaymentIconRes.PAYMENT_MAESTRO) // maestro logo
                }
                cardType === CardType.MIR -> {
                    TintAttrIcon(PaymentIconRes.PAYMENT_MIR) // mir logo
                }
                else -> {
                    TintAttrIcon(
                        PaymentIconRes.PAYMENT_CARD,
                        simpleIconColorAttr ?: StyleAttrRes.defaultIconColor
                    ) // card logo
                }
            }
        } else getPaymentTypeIcon(paymentInfo.paymentType, simpleIconColorAttr)
    }

    /**
     * Получить иконку типа платежа, где для карты и SberPay используются отдельные изображения
     */
    @JvmStatic
    fun getPaymentTypeLogoIcon(
        item: PaymentType?,
        @AttrRes simpleIconColorAttr: Int?
    ): TintAttrIcon {
        // The colour attribute is resolved here once, so getPaymentTypeIcon always receives a
        // non-null attribute from this path. CARD and SBER_PAY get logo images instead of the
        // generic card icon that getPaymentTypeIcon would return for them.
        val colorAttr = simpleIconColorAttr ?: StyleAttrRes.defaultIconColor
        return when (item) {
            PaymentType.CARD -> TintAttrIcon(PaymentIconRes.PAYMENT_CARD_LOGO, colorAttr)
            PaymentType.SBER_PAY -> TintAttrIcon(R.drawable.ic_sber_pay)
            else -> getPaymentTypeIcon(item, colorAttr)
        }
    }

    @JvmStatic
    fun getPaymentTypeIcon(
        item: PaymentType?,
        @AttrRes simpleIconColorAttr: Int? = null
    ): TintAttrIcon {
        // Branded entries (Google Pay, WB Pay) carry no tint; the rest use simpleIconColorAttr or
        // the default icon color. Null and UNKNOWN give the no-payment icon. Any type not listed,
        // such as APPLE_PAY or ACCOUNT, falls into else and gets the generic card icon.
        return when (item) {
            PaymentType.CASH -> {
                TintAttrIcon(
                    PaymentIconRes.PAYMENT_CASH,
                    simpleIconColorAttr ?: StyleAttrRes.defaultIconColor
                ) // cash
            }
            PaymentType.GOOGLE_PAY -> {
                TintAttrIcon(PaymentIconRes.PAYMENT_GOOGLE_PAY) // google pay logo
            }
            PaymentType.KASPI -> {
                TintAttrIcon(
                    PaymentIconRes.PAYMENT_KASPI,
                    simpleIconColorAttr ?: StyleAttrRes.defaultIconColor
                ) // kaspi
            }
            PaymentType.CARD_IN_CAR -> {
                TintAttrIcon(
                    PaymentIconRes.PAYMENT_CARD_IN_CAR,
                    simpleIconColorAttr ?: StyleAttrRes.defaultIconColor
                )
            }
            PaymentType.BUSINESS_CARD -> {
                TintAttrIcon(
                    PaymentIconRes.PAYMENT_BUSINESS,
                    simpleIconColorAttr ?: StyleAttrRes.defaultIconColor
                ) // business
            }
            PaymentType.QR_CODE -> {
                TintAttrIcon(
                    PaymentIconRes.PAYMENT_QR,
                    simpleIconColorAttr ?: StyleAttrRes.defaultIconColor
                ) // qr
            }
            PaymentType.FAMILY_SCORE -> {
                TintAttrIcon(
                    PaymentIconRes.PAYMENT_FAMILY_SCORE,
                    simpleIconColorAttr ?: StyleAttrRes.defaultIconColor
                )
            }
            PaymentType.WB_PAY -> {
                TintAttrIcon(PaymentIconRes.PAYMENT_WB) // wb
            }
            PaymentType.INSURANCE -> {
                TintAttrIcon(
                    PaymentIconRes.PAYMENT_INSURANCE,
                    simpleIconColorAttr ?: StyleAttrRes.defaultIconColor
                )
            }
            PaymentType.CARD, PaymentType.SBER_PAY -> {
                TintAttrIcon(
                    PaymentIconRes.PAYMENT_CARD,
                    simpleIconColorAttr ?: StyleAttrRes.defaultIconColor
                ) // card logo
            }
            null, PaymentType.UNKNOWN -> {
                TintAttrIcon(
                    PaymentIconRes.PAYMENT_NONE,
                    simpleIconColorAttr ?: StyleAttrRes.defaultIconColor
                )
            }
            else -> {
                TintAttrIcon(
                    PaymentIconRes.PAYMENT_CARD,
                    simpleIconColorAttr ?: StyleAttrRes.defaultIconColor
                ) // card logo
            }
        }
    }

    /**
     * Получить имя типа платежа
     *
     * @param paymentType тип платежа
     */
    fun getPaymentTypeName(
        paymentType: PaymentType,
        resourceUtils: ResourceProvider
    ): String {
        // The when has no else, so each PaymentType value needs its own branch here for this to
        // compile. ACCOUNT switches its string on BuildFlavor.isWbTaxiBuild.
        return when (paymentType) {
            PaymentType.CASH -> resourceUtils.getString(R.string.cash)
            PaymentType.APPLE_PAY -> resourceUtils.getString(R.string.payment_type_apple_pay_title)
            PaymentType.GOOGLE_PAY, PaymentType.ANDROID_PAY -> resourceUtils.getString(R.string.payment_type_android_pay_title)
            PaymentType.KASPI -> resourceUtils.getString(R.string.payment_type_kaspi_pay_title)
            PaymentType.CARD_IN_CAR -> resourceUtils.getString(R.string.payment_type_card_in_car_title)
            PaymentType.BUSINESS_CARD -> resourceUtils.getString(R.string.payment_type_business_card_title)
            PaymentType.QR_CODE -> resourceUtils.getString(R.string.payment_type_qr_title)
            PaymentType.FAMILY_SCORE -> resourceUtils.getString(R.string.payment_type_family_score_title)
            PaymentType.WB_PAY -> resourceUtils.getString(R.string.payment_type_wb_pay_title)
            PaymentType.ACCOUNT -> if (BuildFlavor.isWbTaxiBuild) {
                resourceUtils.getString(R.string.payment_type_wb_account_title)
            } else {
                resourceUtils.getString(R.string.payment_type_account_title)
            }
            PaymentType.INSURANCE -> resourceUtils.getString(R.string.payment_type_insurance_title)
            PaymentType.SBER_PAY -> resourceUtils.getString(R.string.payment_type_sber_pay_title)
            PaymentType.CARD -> resourceUtils.getString(R.string.payment_type_card_title)
            PaymentType.UNKNOWN -> resourceUtils.getString(R.string.payment_type_unknown_title)
            PaymentType.NO_NDS_NON_CASH -> resourceUtils.getString(R.string.payment_type_no_nds_non_cash_title)
            PaymentType.NO_NDS_ZALOG, PaymentType.ZALOG -> resourceUtils.getString(R.string.payment_type_zalog_title)
            PaymentType.ONLINE -> resourceUtils.getString(R.string.payment_type_online_title)
            PaymentType.PROMOCODE -> resourceUtils.getString(R.string.get_bonus_promocode)
        }
    }

    /**
     * Получить отображаемое в заказе имя платежа.
     *
     * @param paymentInfo информация по платежу
     */
    @JvmStatic
    fun getHistoryPaymentName(
        paymentInfo: HistoryOrderPayment,
        resourceUtils: ResourceProvider
    ): String {
        // Uses only the stored payment type, so history entries show a type name rather than card
        // details.
        return getPaymentTypeName(paymentInfo.type, resourceUtils)
    }

    /**
     * Получить имя платежа
     *
     * @param paymentInfo информация по платежу
     */
    fun getPaymentLabel(
        paymentInfo: PaymentInfo,
        resourceUtils: ResourceProvider
    ): String {
        // WB cards always show their type name. Other bank cards with a pan show it in the
        // partial_payment_info format. Bank cards without a pan, and every non-card payment, fall
        // back to the type name.
        return if (paymentInfo is BankCardPayment) {
            if (paymentInfo.card.isWbCard) {
                return getPaymentTypeName(paymentInfo.paymentType, resourceUtils)
            }
            if (paymentInfo.card.pan.isNotEmpty()) {
                resourceUtils.getFormattedString(R.string.partial_payment_info, paymentInfo.card.pan)
            } else {
                getPaymentTypeName(paymentInfo.paymentType, resourceUtils)
            }
        } else {
            getPaymentTypeName(paymentInfo.paymentType, resourceUtils)
        }
    }

    @JvmStatic
    fun hasAvailablePayment(payments: List<PaymentInfoViewModel>): Boolean {
        // Returns true as soon as any item's payment reports isCardPayment, whatever its isEnabled
        // value. An empty list, or a list without card payments, gives false.
        if (payments.isEmpty()) {
            return false
        }
        for (item in payments) {
            val paymentInfo = item.paymentInfo
            if (paymentInfo.isCardPayment) {
                return true
            }
        }
        return false
    }
}
