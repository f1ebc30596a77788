/*
 * Turns payment methods into the rows of a payment picker and derives their titles, descriptions
 * and icons, keeping no state of its own. buildPaymentItems and buildOrderPaymentItems wrap each
 * PaymentInfo in a PaymentInfoViewModel with a selected flag and an enabled flag, and
 * indexOfSelectedPayment, indexOfDefaultPayment and hasPrimaryPayment then scan such a list. Text
 * passes from getPaymentDescription to getPaymentDisplayName to getPaymentTitle to
 * getPaymentTypeTitle, each handing on the cases it doesn't handle. Icons likewise pass from
 * getPaymentInfoIcon and getPaymentTypeIcon to resolvePaymentTypeIcon.
 */
package app.payment.item

import app.loyalty.rewards.PaymentValidator
import app.core3.ResourceProvider
import app.core3.FeatureFlags
import app.payment.interactor.BusinessCardsInteractor
import app.res.DrawableRes
import app.res.ResourceIdsExtra
import app.resources2.PaymentIcons
import app.theme.AttrRes
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.feature.payments.entity.PaymentDescription
import payment.model.PaymentInfoViewModel
import tgf.core.constants.PaymentType
import tgf.core.constants.TGFService
import tgf.core.constants.TaximeterType
import tgf.core.order.domain.entity.history.HistoryOrderPayment
import tgf.core.order.domain.entity.preparing.OrderDraft
import tgf.core.payment.domain.entity.BankCardEntity
import tgf.core.payment.domain.entity.BankCardPayment
import tgf.core.payment.domain.entity.BusinessCardPayment
import tgf.core.payment.domain.entity.PaymentInfo

object PaymentItemUtils {
    /**
     * With a null payment it returns the first row that is both default and enabled, and otherwise
     * the first enabled row whose paymentInfo equals payment. Disabled rows are never returned, so
     * a selected payment that is currently disabled gives -1, as do an empty list and no match.
     * Example: rows [A default but disabled, B default and enabled] with null gives 1.
     */
    @JvmStatic
    fun indexOfSelectedPayment(payment: PaymentInfo?, payments: List<PaymentInfoViewModel>): Int {
        if (payments.isEmpty()) {
            return -1
        }
        var i = 0
        return if (payment == null) {
            while (i < payments.size) {
                if (payments[i].paymentInfo.isDefaultPayment && payments[i].isEnabled) {
                    return i
                }
                i++
            }
            -1
        } else {
            while (i < payments.size) {
                if (payments[i].isEnabled) {
                    val paymentInfo: PaymentInfo = payments[i].paymentInfo
                    if (paymentInfo == payment) {
                        return i
                    }
                }
                i++
            }
            -1
        }
    }

    /**
     * CARD and SBER_PAY are answered here before delegating. CARD gets PaymentIcons.card tinted
     * with color, where resolvePaymentTypeIcon would give cardDefault. SBER_PAY gets
     * DrawableRes.sberPay with no colour attribute. Every other type, null included, goes to
     * resolvePaymentTypeIcon.
     */
    @JvmStatic
    fun getPaymentTypeIcon(item: PaymentType?, simpleIconColorAttr: Int?): TintAttrIcon {
        val color = simpleIconColorAttr ?: AttrRes.defaultIconColor
        return if (item == PaymentType.CARD) {
            TintAttrIcon(PaymentIcons.card, color)
        } else if (item == PaymentType.SBER_PAY) {
            TintAttrIcon(DrawableRes.sberPay)
        } else {
            resolvePaymentTypeIcon(item, color)
        }
    }

    /**
     * Returns the first row marked default whether or not it is enabled, unlike the null branch of
     * indexOfSelectedPayment. Gives -1 for an empty list or when no row is default.
     */
    @JvmStatic
    fun indexOfDefaultPayment(payments: List<PaymentInfoViewModel>): Int {
        for (i in payments.indices) {
            if (payments[i].paymentInfo.isDefaultPayment) {
                return i
            }
        }
        return -1
    }

    /**
     * Titles a history payment by its type alone, so a card reads as the generic card title, never
     * its PAN.
     */
    @JvmStatic
    fun getHistoryPaymentTitle(
        paymentInfo: HistoryOrderPayment,
        resourceUtils: ResourceProvider
    ): String {
        return getPaymentTypeTitle(paymentInfo.type, resourceUtils)
    }

    @JvmStatic
    fun getPaymentDisplayName(
        paymentInfo: PaymentInfo,
        isPartialPaymentAvailable: Boolean = false,
        resourceUtils: ResourceProvider
    ): String {
        if (paymentInfo !is BankCardPayment) {
            return getPaymentTitle(paymentInfo, resourceUtils)
        }
        val pan: String = paymentInfo.card.pan
        // The empty check comes first, so an empty PAN is never returned raw, even when
        // isPartialPaymentAvailable is true.
        return if (pan.length == 0) {
            resourceUtils.getString(ResourceIdsExtra.cardWithoutPan)
        } else if (isPartialPaymentAvailable) {
            pan
        } else {
            resourceUtils.getFormattedString(ResourceIdsExtra.cardPanFormat, pan)
        }
    }

    /**
     * A business card is described by the fixed businessCardTitle with its cardName as the second
     * field. Any other payment gets its display name and null.
     */
    @JvmStatic
    fun getPaymentDescription(
        paymentInfo: PaymentInfo,
        isPartialPaymentAvailable: Boolean,
        resourceUtils: ResourceProvider
    ): PaymentDescription {
        if (paymentInfo is BusinessCardPayment) {
            return PaymentDescription(
                resourceUtils.getString(ResourceIdsExtra.businessCardTitle),
                paymentInfo.card.cardName
            )
        }
        return PaymentDescription(
            getPaymentDisplayName(
                paymentInfo,
                isPartialPaymentAvailable,
                resourceUtils
            ),
            null
        )
    }

    /**
     * Null and UNKNOWN both give noPayment, and GOOGLE_PAY is the only branch built without a
     * colour attribute. CARD, SBER_PAY and every type without its own branch, such as ZALOG or
     * WB_PAY, get cardDefault. All tinted branches use simpleIconColorAttr, or
     * AttrRes.defaultIconColor when that is null.
     */
    @JvmStatic
    fun resolvePaymentTypeIcon(
        item: PaymentType?,
        simpleIconColorAttr: Int? = null
    ): TintAttrIcon {
        val color = simpleIconColorAttr ?: AttrRes.defaultIconColor
        if (item == null) {
            return TintAttrIcon(PaymentIcons.noPayment, color)
        }
        return when (item) {
            PaymentType.BUSINESS_CARD -> TintAttrIcon(PaymentIcons.businessCard, color)
            PaymentType.CARD_IN_CAR -> TintAttrIcon(PaymentIcons.cardInCar, color)
            PaymentType.FAMILY_SCORE -> TintAttrIcon(PaymentIcons.familyScore, color)
            PaymentType.GOOGLE_PAY -> TintAttrIcon(PaymentIcons.googlePay)
            PaymentType.QR_CODE -> TintAttrIcon(PaymentIcons.qrCode, color)
            PaymentType.KASPI -> TintAttrIcon(PaymentIcons.kaspi, color)
            PaymentType.CASH -> TintAttrIcon(PaymentIcons.cash, color)
            PaymentType.CARD, PaymentType.SBER_PAY -> TintAttrIcon(PaymentIcons.cardDefault, color)
            PaymentType.INSURANCE -> TintAttrIcon(PaymentIcons.insurance, color)
            PaymentType.UNKNOWN -> TintAttrIcon(PaymentIcons.noPayment, color)
            else -> TintAttrIcon(
                PaymentIcons.cardDefault,
                if (simpleIconColorAttr == null) AttrRes.defaultIconColor else color
            )
        }
    }

    /**
     * A null payment gives noPayment without a colour attribute, unlike resolvePaymentTypeIcon's
     * tinted icon for a null type. Bank cards on the four listed networks get untinted brand
     * icons, and any other network gets a tinted cardDefault. All other payments are iconned by
     * paymentType.
     */
    @JvmStatic
    fun getPaymentInfoIcon(
        paymentInfo: PaymentInfo?,
        sberSpasiboEnabled: Boolean,
        simpleIconColorAttr: Int? = null
    ): TintAttrIcon {
        return if (paymentInfo == null) {
            TintAttrIcon(PaymentIcons.noPayment)
        } else if (paymentInfo is BankCardPayment) {
            when (paymentInfo.card.type) {
                BankCardEntity.CardType.VISA -> TintAttrIcon(PaymentIcons.visa)
                BankCardEntity.CardType.MASTER_CARD -> TintAttrIcon(PaymentIcons.masterCard)
                BankCardEntity.CardType.MAESTRO -> TintAttrIcon(PaymentIcons.maestro)
                BankCardEntity.CardType.MIR -> TintAttrIcon(PaymentIcons.mir)
                else -> TintAttrIcon(
                    PaymentIcons.cardDefault,
                    simpleIconColorAttr ?: AttrRes.defaultIconColor
                )
            }
        } else {
            resolvePaymentTypeIcon(paymentInfo.paymentType, simpleIconColorAttr)
        }
    }

    /**
     * The when has no else, so it compiles only while every PaymentType value has a branch, and a
     * new value needs a title here. GOOGLE_PAY and ANDROID_PAY share one string, as do ZALOG and
     * NO_NDS_ZALOG.
     */
    fun getPaymentTypeTitle(paymentType: PaymentType, resourceUtils: ResourceProvider): String {
        return when (paymentType) {
            PaymentType.BUSINESS_CARD -> resourceUtils.getString(ResourceIdsExtra.paymentTypeBusinessCard)
            PaymentType.CARD_IN_CAR -> resourceUtils.getString(ResourceIdsExtra.paymentTypeCardInCar)
            PaymentType.FAMILY_SCORE -> resourceUtils.getString(ResourceIdsExtra.paymentTypeFamilyScore)
            PaymentType.GOOGLE_PAY, PaymentType.ANDROID_PAY -> resourceUtils.getString(
                ResourceIdsExtra.paymentTypeGooglePay
            )
            PaymentType.QR_CODE -> resourceUtils.getString(ResourceIdsExtra.paymentTypeQrCode)
            PaymentType.ZALOG -> resourceUtils.getString(ResourceIdsExtra.paymentTypeZalog)
            PaymentType.KASPI -> resourceUtils.getString(ResourceIdsExtra.paymentTypeKaspi)
            PaymentType.CASH -> resourceUtils.getString(ResourceIdsExtra.paymentTypeCash)
            PaymentType.SBER_PAY -> resourceUtils.getString(ResourceIdsExtra.paymentTypeSberPay)
            PaymentType.WB_PAY -> resourceUtils.getString(com.zennomex.R.string.payment_type_wb_pay_title)
            PaymentType.CARD -> resourceUtils.getString(ResourceIdsExtra.paymentTypeCard)
            PaymentType.INSURANCE -> resourceUtils.getString(ResourceIdsExtra.paymentTypeInsurance)
            PaymentType.UNKNOWN -> resourceUtils.getString(ResourceIdsExtra.paymentTypeUnknown)
            PaymentType.APPLE_PAY -> resourceUtils.getString(ResourceIdsExtra.paymentTypeApplePay)
            PaymentType.NO_NDS_NON_CASH -> resourceUtils.getString(ResourceIdsExtra.paymentTypeNoNdsNonCash)
            PaymentType.NO_NDS_ZALOG -> resourceUtils.getString(ResourceIdsExtra.paymentTypeZalog)
            PaymentType.ONLINE -> resourceUtils.getString(ResourceIdsExtra.paymentTypeOnline)
            // The flag is read on each call, so the ACCOUNT title follows its current value.
            PaymentType.ACCOUNT -> if (FeatureFlags.isAlternateBrand) {
                resourceUtils.getString(ResourceIdsExtra.paymentTypeAccountPartner)
            } else {
                resourceUtils.getString(ResourceIdsExtra.paymentTypeAccount)
            }
            PaymentType.PROMOCODE -> resourceUtils.getString(ResourceIdsExtra.paymentTypePromocode)
        }
    }

    /**
     * A bank card with a non-empty PAN is titled through cardPanFormat, and anything else falls
     * back to the type title. So an empty-PAN card reads as the generic card title here, but as
     * cardWithoutPan in getPaymentDisplayName.
     */
    fun getPaymentTitle(paymentInfo: PaymentInfo, resourceUtils: ResourceProvider): String {
        if (paymentInfo is BankCardPayment) {
            val cardPayment: BankCardPayment = paymentInfo as BankCardPayment
            if (cardPayment.card.pan.length > 0) {
                return resourceUtils.getFormattedString(
                    ResourceIdsExtra.cardPanFormat,
                    cardPayment.card.pan
                )
            }
        }
        return getPaymentTypeTitle(paymentInfo.paymentType, resourceUtils)
    }

    /**
     * Returns true when any row's payment is a card payment, ignoring isEnabled. An empty list
     * gives false.
     */
    @JvmStatic
    fun hasPrimaryPayment(payments: List<PaymentInfoViewModel>): Boolean {
        if (payments.isEmpty()) {
            return false
        }
        for (payment in payments) {
            if (payment.paymentInfo.isCardPayment) {
                return true
            }
        }
        return false
    }

    /**
     * Builds one row per payment, in input order. A row is selected when its payment equals
     * selectedPayment, so duplicates of it are all selected. Only business cards can be disabled:
     * they are enabled when matchesCardByCity accepts the card for cityId and service.
     */
    fun buildPaymentItems(
        cityId: Int,
        service: TGFService,
        payments: List<PaymentInfo>,
        selectedPayment: PaymentInfo,
        businessCardsInteractor: BusinessCardsInteractor
    ): List<PaymentInfoViewModel> {
        val list = ArrayList<PaymentInfoViewModel>(payments.size)
        for (payment in payments) {
            val paymentInfoViewModel: PaymentInfoViewModel =
                PaymentInfoViewModel(
                    payment,
                    payment == selectedPayment,
                    if ((payment is BusinessCardPayment)) businessCardsInteractor.matchesCardByCity(
                        card = (payment as BusinessCardPayment).card,
                        cityId = cityId,
                        service = service
                    ) else true
                )
            list.add(paymentInfoViewModel)
        }
        return list
    }

    /**
     * Selection compares each payment with order.payment. A payment is enabled only when
     * paymentsValidator returns VALID for the order tariff's cityId and service and the given
     * taximeterType.
     */
    fun buildOrderPaymentItems(
        order: OrderDraft,
        payments: List<PaymentInfo>,
        paymentsValidator: PaymentValidator,
        taximeterType: TaximeterType
    ): List<PaymentInfoViewModel> {
        val list = ArrayList<PaymentInfoViewModel>(payments.size)
        for (payment in payments) {
            list.add(
                PaymentInfoViewModel(
                    payment,
                    payment == order.payment,
                    paymentsValidator.validatePayment(
                        payment = payment,
                        cityId = order.tariff.cityId,
                        service = order.tariff.service,
                        taximeterType = taximeterType
                    ) === PaymentValidator.ValidationResult.VALID
                )
            )
        }
        return list
    }
}
