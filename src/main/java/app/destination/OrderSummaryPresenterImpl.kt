/*
 * Drives the order summary sheet: the price with its demand indicator, the payment method, the
 * door-to-door switch and the state of the order button. attachView decides once whether the
 * switch is shown, then subscribes to pricing state and order events. It then replays one event
 * with every field marked changed, so payment, switch and button show their state at once. Pricing
 * states control the sheet's loading look, and order events refresh the button, plus payment and
 * switch when those fields changed. User actions write options through the preparing-order
 * interactor or navigate via the router and bottom-sheet controller.
 */
package app.destination

import android.os.Bundle
import app.address.AddressFormatter
import app.configuration.CitySettingsInteractor
import app.core.mvp.BasePresenter
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.delivery.MainBottomSheetController
import app.main.MainScreenView
import app.order.domain.OrderRepository
import app.order.preparing.PreparingOrderPresenter
import app.options.interactor.OptionsInteractor
import app.payments.presentation.PaymentUtils
import app.screen2.BottomSheetRouter
import app.screen2.TermsScreen
import app.alvivio.OptionRules
import tariffs2.TariffsInteractor
import app.theme.TariffPriceFactory
import city.config.CitySettings
import com.zennomex.R
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.loyaltyprogram.domain.entity.CitybonusesPartialPaymentBubbleIcon
import com.zennomex.feature.loyaltyprogram.domain.entity.SberSpasiboPartialPaymentBubbleIcon
import com.zennomex.presentation.main.mainfragment.preperingorderpayments.PreparingOrderPaymentsDialogScreenArgs
import deliverysummary.DeliverySummaryView
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import order.changes.OrderChanges
import order.changes.OrderField
import payment.model.PaymentMethod
import app.pricing.PricingState as CalculationState
import preparing.PreparingOrderWithChanges
import tgf.core.order.domain.entity.preparing.ReferenceOrderTariff
import tgf.core.tariffs.domain.entity.ReferenceTariffEntity

class OrderSummaryPresenterImpl(
    private val globalMainPresenter: MainScreenView,
    private val router: BottomSheetRouter,
    private val orderInteractor: OrderRepository,
    private val optionsInteractor: OptionsInteractor,
    private val optionsAvailabilityHelper: OptionRules,
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val tariffsInteractor: TariffsInteractor,
    private val bottomSheetController: MainBottomSheetController,
    private val resourceUtils: ResourceProvider,
    private val priceFormat: PriceFormatter,
    private val citySettingsInteractor: CitySettingsInteractor
) :
    BasePresenter<DeliverySummaryView>(),
    OrderSummaryPresenter {

    private val orderButtonTextRes = R.string.order_button_order_delivery
    private val incompleteOrderButtonTextRes = R.string.order_button_not_all_fields_filled

    /**
     * Checks addresses rather than allAddresses. An empty list counts as valid, because all()
     * returns true for it.
     */
    private fun isAllAddressesValid(): Boolean = preparingOrderInteractor.preparingOrder.addresses.all {
        AddressFormatter.hasDeliveryData(it)
    }

    /**
     * Only OkState updates the price. If no price exists for the tariff's parent id and truck wait
     * minutes, loading is turned off and the shown price stays as it was. Every state other than
     * in-progress ends loading without touching the price.
     */
    private fun onCalculationDataChanged(calculationData: CalculationState) {
        if (calculationData is CalculationState.OkState) {
            val pricesInfo = calculationData.calculationData.findPrice(
                preparingOrderInteractor.preparingOrder.tariff.parentId,
                preparingOrderInteractor.preparingOrder.truckWaitMinutes
            ) ?: run {
                setLoading(false)
                return
            }

            // High demand is checked first, so it wins when both flags are set; with neither flag
            // set there is no indicator.
            val indicatorRes = when {
                pricesInfo.isHighDemand -> R.drawable.ic_high_demand_16dp
                pricesInfo.isLowDemand -> R.drawable.ic_low_demand
                else -> null
            }
            val displayedTariffPrice = TariffPriceFactory.buildPrice(
                pricesInfo,
                preparingOrderInteractor.preparingOrder.bonuses,
                priceFormat,
            )
            presenterView?.showPrice(displayedTariffPrice.totalPrice, displayedTariffPrice.oldPrice, demandStatusRes = indicatorRes)
        }
        setLoading(calculationData is CalculationState.PricingInProgressState)
    }

    private fun refreshMainPresenter() {
        globalMainPresenter.showSearchScreen()
    }

    /**
     * Price views are hidden only when loading starts; ending loading does not reshow them here.
     * While loading, the door-to-door switch is disabled and the order button shows its loading
     * state.
     */
    private fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            presenterView?.hidePriceViews()
        }
        presenterView?.setProgressVisible(isLoading)
        presenterView?.setDoorToDoorEnabled(!isLoading)
        presenterView?.setDoneButtonLoading(isLoading)
    }

    private fun updatePaymentInfo() {
        val payment = preparingOrderInteractor.preparingOrder.payment
        val paymentMethod = preparingOrderInteractor.preparingOrder.bonuses?.type

        // Only the two bonus payment methods get a bubble icon. No bonuses, or any other method,
        // gives none.
        val bonusPaymentIcon = when (paymentMethod) {
            null -> null

            PaymentMethod.PERSONAL_ACCOUNT -> CitybonusesPartialPaymentBubbleIcon
            PaymentMethod.SBER_SPASIBO -> SberSpasiboPartialPaymentBubbleIcon
            else -> null
        }

        // Missing city settings count as bonus payments not allowed.
        val paymentIcon = PaymentUtils.getPaymentInfoIcon(payment, citySettingsInteractor.getSettings()?.isSberSpasiboEnabled ?: false)
        val paymentText = PaymentUtils.getPaymentLabel(payment, resourceUtils)
        presenterView?.showPaymentMethod(paymentIcon, paymentText, bonusPaymentIcon, null)
    }

    /**
     * For a reference tariff, the option must appear in that tariff's available options and be
     * enabled for the city; a null options list counts as absent. For other tariffs, it must be
     * enabled for the city and allowed by the option rules for the tariff's parent id.
     */
    private fun isOptionAvailable(): Boolean {
        val tariff = preparingOrderInteractor.preparingOrder.tariff
        // 37 is the id of the door-to-door option
        if (tariff is ReferenceOrderTariff) {
            val referenceTariff = tariffsInteractor.getTariff(tariff.id)
            return referenceTariff is ReferenceTariffEntity && referenceTariff.availableOptions?.any { it.id == 37 } == true &&
                optionsInteractor.isOptionEnable(tariff.cityId, 37)
        } else {
            // isTariffBlocked is true when the tariff is not in the option's disabled list, that
            // is when the option is allowed for it.
            return optionsInteractor.isOptionEnable(tariff.cityId, 37) &&
                optionsAvailabilityHelper.isTariffBlocked(37, tariff.cityId, tariff.parentId)
        }
    }

    /**
     * The button is refreshed on every event, whatever fields changed. Payment and switch
     * selection are refreshed only when their own fields are in the change set.
     */
    private fun onPreparingOrderChanged(preparingOrderWrapper: PreparingOrderWithChanges) {
        updateOrderButton()
        if (preparingOrderWrapper.changes.contains(OrderField.PAYMENT)) {
            updatePaymentInfo()
        }
        if (preparingOrderWrapper.changes.contains(OrderField.OPTIONS)) {
            presenterView?.setDoorToDoorSelected(preparingOrderWrapper.order.options.optionsIds.contains(37))
        }
    }

    private fun openPaymentsDialog() {
        bottomSheetController.showPreparingOrderPaymentsDialog(PreparingOrderPaymentsDialogScreenArgs(emptyList()))
    }

    /**
     * Valid addresses give the order text on a primary button. Otherwise the button shows the
     * not-all-fields text and is secondary.
     */
    private fun updateOrderButton() {
        val isAllAddressesValid = isAllAddressesValid()
        val text = if (isAllAddressesValid) orderButtonTextRes else incompleteOrderButtonTextRes
        val type = if (isAllAddressesValid) ButtonComponent.ButtonType.PRIMARY else ButtonComponent.ButtonType.SECONDARY
        presenterView?.setDoneButton(text, type)
    }

    override fun setOptionEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            // Only the door-to-door option is added or removed; the other chosen options stay.
            preparingOrderInteractor.setOptions(preparingOrderInteractor.preparingOrder.options.optionsIds + 37)
        } else {
            preparingOrderInteractor.setOptions(preparingOrderInteractor.preparingOrder.options.optionsIds - 37)
        }
    }

    override fun onPaymentsClicked() {
        openPaymentsDialog()
    }

    /**
     * Does nothing until every address has delivery data. Then it shows the search screen on the
     * main view and dismisses the sheet.
     */
    override fun onOrderClicked() {
        if (!isAllAddressesValid()) return
        refreshMainPresenter()
        router.dismiss()
    }

    override fun attachView(view: DeliverySummaryView, savedState: Bundle?) {
        super.attachView(view, savedState)

        // Visibility is decided only here, so a tariff change while attached neither shows nor
        // hides the switch. Selection is kept in sync afterwards by OPTIONS events.
        if (isOptionAvailable()) {
            view.setDoorToDoorVisible(true)
            view.setDoorToDoorSelected(preparingOrderInteractor.preparingOrder.options.optionsIds.contains(37))
        } else {
            view.setDoorToDoorVisible(false)
        }

        preparingOrderInteractor.calculation.state.onEach(
            ::onCalculationDataChanged
        ).launchIn(this)
        orderInteractor.observeOrderEvents().onEach(
            ::onPreparingOrderChanged
        ).launchIn(this)

        // Marking every field changed makes this first pass update payment and switch selection as
        // well as the button.
        val preparingOrderWrapper = PreparingOrderWithChanges(
            order = preparingOrderInteractor.preparingOrder,
            changes = OrderChanges(*OrderField.values())
        )
        onPreparingOrderChanged(preparingOrderWrapper)
    }

    override fun onOptionsClicked() {
        router.navigateTo(TermsScreen)
    }
}
