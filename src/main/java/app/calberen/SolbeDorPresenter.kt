/*
 * Drives the delivery-order summary screen by reading the order being prepared from
 * PreparingOrderInteractor and pushing prices, the payment row, the door-to-door toggle and the
 * done button into the attached DeliverySummaryView. attachView sets up the toggle, subscribes to
 * calculation changes and order events, then replays the current order with every field marked
 * changed so the view starts in sync. Calculation states drive prices and loading indicators,
 * order events drive the button, payment row and toggle check, and view callbacks either write
 * option 37 back or navigate through the router and bottom-sheet controller.
 */
package app.calberen

import android.os.Bundle
import app.configuration.CitySettingsInteractor
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.designsystem.util.drawable.TintAttrIcon
import com.zennomex.feature.loyaltyprogram.domain.entity.CitybonusesPartialPaymentBubbleIcon
import com.zennomex.feature.loyaltyprogram.domain.entity.PartialPaymentBubbleIcon
import com.zennomex.feature.loyaltyprogram.domain.entity.SberSpasiboPartialPaymentBubbleIcon
import com.zennomex.presentation.main.mainfragment.preperingorderpayments.PreparingOrderPaymentsDialogScreenArgs
import delivery.DeliveryFieldsFormatter
import deliverysummary.DeliverySummaryView
import flows.collectIn
import flows.observe
import app.delivery.MainBottomSheetController as MainBottomSheetManager
import app.main2.MainScreenView
import app.resids.BasePresenter
import app.options.interactor.OptionsInteractor
import app.options.validation.OptionAvailabilityChecker
import app.order2.OrderChanges
import app.order2.OrderField
import app.order.sheet.OrderDialogController
import app.order.sheet.TermsScreen
import app.informationscreen.di.OrderService
import app.payment.item.PaymentItemUtils
import app.payment.model.PaymentMethod
import app.order.preparing.PreparingOrderInteractor
import presentation.TariffPriceMapper
import app.device.PriceFormatter
import app.core3.ResourceProvider
import app.city.SettingsEntity
import tariffs2.TariffsInteractor
import app.calculation2.CalculationState
import preparing.PreparingOrderWithChanges
import tgf.core.order.domain.entity.preparing.ReferenceOrderTariff
import tgf.core.payment.domain.entity.BonusesInfo
import tgf.core.payment.domain.entity.PaymentInfo
import tgf.core.tariffs.domain.entity.ReferenceTariffEntity

/**
 * Presenter оформления заказа доставки
 */
class PreparingOrderPresenter(
    private val globalMainPresenter: MainScreenView,
    private val router: OrderDialogController,
    private val orderInteractor: OrderService,
    private val optionsInteractor: OptionsInteractor,
    private val optionsAvailabilityHelper: OptionAvailabilityChecker,
    private val preparingOrderInteractor: PreparingOrderInteractor,
    private val tariffsInteractor: TariffsInteractor,
    private val bottomSheetController: MainBottomSheetManager,
    private val resourceUtils: ResourceProvider,
    private val priceFormat: PriceFormatter,
    private val citySettingsInteractor: CitySettingsInteractor
) : BasePresenter<DeliverySummaryView>(), DeliveryOrderView {

    /**
     * Done-button text used by updateOrderButton when every address has delivery data; the next
     * field is the text used otherwise.
     */
    private val deliveryButtonTextRes: Int = R.string.order_button_order_delivery
    private val notAllFieldsFilledTextRes: Int = R.string.order_button_not_all_fields_filled


    /**
     * Recomputed on each read from the current order. all returns true for an empty address list,
     * so an order with no addresses counts as filled.
     */
    private val isAllAddressesFilled: Boolean
        get() = preparingOrderInteractor.order.addresses.all { DeliveryFieldsFormatter.hasDeliveryData(it) }

    /**
     * Opens the payments bottom sheet with an empty list in its arguments.
     */
    private fun openPaymentsDialog(): Unit = bottomSheetController.showPreparingOrderPaymentsDialog(
        PreparingOrderPaymentsDialogScreenArgs(
            emptyList()
        )
    )

    private fun refreshGlobalMain(): Unit = globalMainPresenter.showRatingScreen()

    /**
     * Prices are hidden only when loading starts; they come back through showPrices, not here.
     * While loading, the door-to-door toggle is disabled and the done button shows its loading
     * state.
     */
    private fun setLoadingState(isLoading: Boolean) {
        if (isLoading) {
            view?.hidePrices()
        }
        view?.setProgressVisible(isLoading)
        view?.setDoorToDoorEnabled(!isLoading)
        view?.setDoneButtonLoading(isLoading)
    }

    private fun showPaymentInfo() {
        val paymentInfo: PaymentInfo = preparingOrderInteractor.preparingOrder.paymentInfo
        val bonusesInfo: BonusesInfo? = preparingOrderInteractor.preparingOrder.bonusesInfo
        // No bonuses info gives no bubble icon; otherwise the icon follows the bonus payment
        // method.
        val paymentBonusIcon: PartialPaymentBubbleIcon? = when (bonusesInfo?.type) {
            null -> null
            PaymentMethod.PERSONAL_ACCOUNT -> CitybonusesPartialPaymentBubbleIcon
            PaymentMethod.SBER_SPASIBO -> SberSpasiboPartialPaymentBubbleIcon
        }
        // Falls back to false when there are no current city settings.
        val isSpasiboEnabled = SettingsEntity.current()?.isSberSpasiboEnabled ?: false
        val paymentIcon: TintAttrIcon = PaymentItemUtils.getPaymentInfoIcon(paymentInfo, isSpasiboEnabled)

        view?.showPaymentOption(
            paymentIcon,
            PaymentItemUtils.getPaymentDescription(paymentInfo, resourceUtils = resourceUtils),
            paymentBonusIcon,
            null
        )
    }

    private fun isOption37Available(): Boolean {
        val tariff = preparingOrderInteractor.preparingOrder.tariff
        // For a reference tariff, the tariff entity must also be a ReferenceTariffEntity whose
        // availableOptions contains item 37, and the options interactor must report option 37 for
        // the current tariff id.
        if (tariff is ReferenceOrderTariff) {
            val tariffEntity = tariffsInteractor.getTariff(tariff.tariffId)
            if (tariffEntity is ReferenceTariffEntity) {
                val availableOptions = tariffEntity.availableOptions
                if (availableOptions != null &&
                    availableOptions.any { it.itemId == 37 } &&
                    optionsInteractor.hasOption(preparingOrderInteractor.tariffId, 37)
                ) {
                    return true
                }
            }
        } else if (optionsInteractor.hasOption(preparingOrderInteractor.tariffId, 37)
            && optionsAvailabilityHelper.isNotAllowedForTariff(
                37,
                tariff.serviceGroupId,
                tariff.cityId
            )
        ) {
            return true
        }
        // Reached whenever a check in the branch taken fails, including a non-reference tariff
        // entity or null availableOptions.
        return false
    }

    private fun onCalculationDataChanged(calculation: CalculationState) {
        if (calculation is CalculationState.Ok) {
            val cityId: Int = preparingOrderInteractor.preparingOrder.tariff.cityId
            val serviceGroupId: String = preparingOrderInteractor.order.serviceGroupId
            // With no matching price the method returns here and also skips setLoadingState, so
            // the loading indicators keep their previous state.
            val tariffPrice = calculation.calculationData.findTariffPrice(cityId, serviceGroupId) ?: return
            // High demand wins when both flags are set; neither flag gives no icon.
            val icon: Int? = when {
                tariffPrice.isHighDemand -> R.drawable.ic_high_demand_16dp
                tariffPrice.isLowDemand -> R.drawable.ic_low_demand
                else -> null
            }
            val price = TariffPriceMapper.buildPrice(
                tariffPrice,
                preparingOrderInteractor.preparingOrder.bonusesInfo,
                priceFormat
            )
            view?.showPrices(price.totalPrice, price.oldPrice, icon)
        }

        // Runs for every state except the early return above. Example: Pricing hides prices and
        // shows progress, and a later Ok shows prices and then clears the loading state.
        setLoadingState(calculation is CalculationState.Pricing)
    }

    private fun onPreparingOrderChanged(preparingOrderState: PreparingOrderWithChanges) {
        // The button depends on the addresses, so it is refreshed on every event whatever fields
        // changed; the payment row and toggle update only when their field is in the changes.
        updateOrderButton()

        val changes = preparingOrderState.changes
        if (changes.containsField(OrderField.PAYMENT)) {
            showPaymentInfo()
        }
        if (changes.containsField(OrderField.OPTIONS)) {
            view?.setDoorToDoorChecked(preparingOrderState.order.options.doorToDoor)
        }
    }

    private fun updateOrderButton() {
        val allFilled: Boolean = isAllAddressesFilled
        // All filled gives the delivery text with PRIMARY style; otherwise the not-all-fields text
        // with SECONDARY style.
        view?.setDoneButton(
            (if (allFilled) deliveryButtonTextRes else notAllFieldsFilledTextRes),
            (if (allFilled) ButtonComponent.ButtonType.PRIMARY else ButtonComponent.ButtonType.SECONDARY)
        )
    }

    override fun clearData() {
        openPaymentsDialog()
    }

    /**
     * Acts only when every address is filled: it shows the rating screen on the main view first,
     * then goes back or dismisses; otherwise it does nothing.
     */
    override fun showError() =
        if (isAllAddressesFilled) {
            refreshGlobalMain()
            router.goBackOrDismiss()
        } else {
            Unit
        }

    override fun attachView(view: DeliverySummaryView, savedState: Bundle?) {
        // Must come first so that the view property used by the helpers called below is set.
        super.attachView(view, savedState)

        // The toggle's visibility follows isOption37Available, and its checked state follows
        // whether the preparing order already holds option 37.
        if (isOption37Available()) {
            view.setDoorToDoorVisible(true)
            view.setDoorToDoorChecked(preparingOrderInteractor.preparingOrder.options.ids.contains(37))
        } else {
            view.setDoorToDoorVisible(false)
        }

        preparingOrderInteractor
            .calculation
            .changes
            .observe(::onCalculationDataChanged)
            .collectIn(this)

        // Each order event goes to onPreparingOrderChanged, which reacts only to the fields listed
        // in its changes.
        orderInteractor
            .events
            .observe(::onPreparingOrderChanged)
            .collectIn(this)

        // принудительно применяем последнее состояние preparingOrder со всеми полями
        onPreparingOrderChanged(PreparingOrderWithChanges(preparingOrderInteractor.preparingOrder,
            OrderChanges(*OrderField.values())))
    }

    override fun showEmpty() {
        // Opens the terms screen through the dialog router.
        router.showScreen(TermsScreen)
    }

    /**
     * Adds or removes option 37 only; the other chosen options stay.
     */
    override fun setEnabledState(isEnabled: Boolean) {
        if (isEnabled) {
            // setOptions gets the full new collection, so the current ids are read first and 37 is
            // added to them, or removed in the other branch.
            preparingOrderInteractor.setOptions(preparingOrderInteractor.preparingOrder.options.optionsIds + 37)
        } else {
            preparingOrderInteractor.setOptions(preparingOrderInteractor.preparingOrder.options.optionsIds - 37)
        }
    }
}
