/*
 * Drives the movers option picker from the order being prepared and its live pricing calculation.
 * createState builds the option rows once, then each calculation state collected in init rewrites
 * the cached options list and pushes a new view state with a button style and loader. While
 * pricing runs or fails, the secondary button style is set. Only a successful rent-by-time price
 * switches to the primary style and attaches a price line to the selected row. Selecting a row
 * writes the movers count and mode straight to the order. Confirming writes them only when the
 * button is primary.
 */
package com.zennomex.presentation.main.mainfragment.porters.viewmodel

import text.format.ApiErrorMessages
import com.zennomex.R
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.presentation.main.mainfragment.porters.PorterOptionItem
import payment.errors.PaymentError
import app.core.ui.DismissEvent
import app.helpers.PorterOptionFormatter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.inappnotification.factory.AppNotificationFactory
import app.options.interactor.OptionsInteractor
import payments.ServiceMode
import porters.state.ButtonStyle
import porters.state.LoaderState
import porters.state.PortersViewState as PorterViewState
import app.order.preparing.PreparingOrderPresenter
import app.core.price.PriceFormatter
import io.reactivex.subjects.BehaviorSubject
import app.core.resources.ResourceProvider
import app.tariff.RentTimePrice
import app.tariff.TariffPrice as TariffPriceBase
import app.options.TypedCount
import app.pricing.PricingState as CalculationState
import tgf.core.order.domain.entity.preparing.TruckOrderOptions
import tgf.feature.inappnotification.AppNotificationController

class PortersViewModel constructor(
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val optionsInteractor: OptionsInteractor,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory,
    private val resourceUtils: ResourceProvider,
    private val apiErrorUtils: ApiErrorMessages,
    private val moversUtils: PorterOptionFormatter,
    private val priceFormat: PriceFormatter
) : BaseViewModel<PorterViewState>() {

    /**
     * Working copy of the rows. Every mutation rebuilds this list and then copies it into the view
     * state, so it and the state's optionsList stay in step.
     */
    private var options: List<PorterOptionItem> = emptyList()

    private val selectedIndex = BehaviorSubject.create<Int>()

    init {
        // launchIn(this) ties collection to the view model's own coroutine scope, so updates stop
        // when that scope ends.
        preparingOrderInteractor.calculation.state
            .onEach(::calculationStateChanged)
            .launchIn(this)
    }

    private fun calculationStateChanged(calculationState: CalculationState) {
        // DefaultState deliberately changes nothing and keeps the current rows and button as they
        // are.
        when (calculationState) {
            is CalculationState.DefaultState -> {
            }
            is CalculationState.PricingInProgressState -> {
                // The secondary style is set during recalculation, so confirmOrder will not write
                // the option while a price is pending.
                setState(
                    requireState().copy(
                        ButtonStyle.SecondaryStyle,
                        options,
                        LoaderState.VisibleLoader
                    )
                )
            }
            is CalculationState.ErrorState -> {
                // Passing null strips every price line, so a failed calculation leaves no stale
                // price on any row.
                applyExtraSubtitle(options, null)
                showCalculationError(calculationState.error)
                setState(
                    requireState().copy(
                        ButtonStyle.SecondaryStyle,
                        options,
                        LoaderState.HiddenLoader
                    )
                )
            }
            is CalculationState.OkState -> {
                // The price is looked up by the order's tariff id and truck wait minutes in the
                // latest calculation data; it may be null.
                val tariffPrice: TariffPriceBase? =
                    preparingOrderInteractor.getOrder().let { order ->
                        calculationState.calculationData.findPrice(order.tariff.id, order.truckWaitMinutes)
                    }
                var extraSubtitle: String? = null
                // Only a RentTimePrice yields a price line and the primary button. A null or other
                // price type shows the calculation error instead, or the generic message if that
                // error is null.
                val state = if (tariffPrice is RentTimePrice) {
                    extraSubtitle =
                        formatPriceRange(tariffPrice.moversPrice, tariffPrice.moversPriceAddHour)
                    ButtonStyle.PrimaryStyle
                } else {
                    showCalculationError(calculationState.calculationData.error)
                    ButtonStyle.SecondaryStyle
                }
                applyExtraSubtitle(options, extraSubtitle)
                setState(
                    requireState().copy(
                        state, options,
                        LoaderState.HiddenLoader
                    )
                )
            }
        }
    }

    /**
     * Formats both amounts and fills them into the price-then-per-hour string resource; for
     * example, 500 and 300 go in as the first and second arguments.
     */
    private fun formatPriceRange(currentPrice: Int, nextPrice: Int) =
        resourceUtils.getFormattedString(
            R.string.price_price_then_per_hour,
            priceFormat.formatPrice(currentPrice),
            priceFormat.formatPrice(nextPrice)
        )

    /**
     * Assigns the result to the field rather than returning it. Only a row that is selected,
     * enabled and not ServiceMode.NO receives the text; all others get null.
     */
    private fun applyExtraSubtitle(options: List<PorterOptionItem>, extraSubtitle: String?) {
        this.options = options.map {
            val value = it.isSelected && it.isEnabled && it.moversType != ServiceMode.NO
            it.copy(extraSubtitle = if (value) extraSubtitle else null)
        }
    }

    private fun showError(error: String) {
        appNotificationController.showNotification(appNotificationBuilder.createError(error))
    }

    private fun showCalculationError(error: PaymentError?) {
        // A null error, or an error with no mapped message, falls back to the generic
        // something-went-wrong text.
        val message = error?.let { apiErrorUtils.getMessageForApiError(it) }
        showError(message ?: resourceUtils.getString(R.string.error_smth_went_wrong))
    }

    override fun createState(): PorterViewState {
        var extraSubtitle: String? = null
        // The initial price line comes from the calculation's current tariff price; it is set only
        // for a RentTimePrice and stays null for any other type.
        preparingOrderInteractor.calculation.getCurrentTariffPrice().let { prePrice ->
            when (prePrice) {
                is RentTimePrice -> extraSubtitle =
                    formatPriceRange(prePrice.moversPrice, prePrice.moversPriceAddHour)
            }
        }
        val selectedOption: TruckOrderOptions =
            preparingOrderInteractor.preparingOrder.truckOptions
        // Raw options are normalised to TypedCount, and any unknown type id maps to
        // ServiceMode.NO.
        this.options = optionsInteractor.buildMoversOptions(
            preparingOrderInteractor.preparingOrder.tariff.id, preparingOrderInteractor.preparingOrder.cityId
        ).map { TypedCount(it.count, ServiceMode.fromInternalId(it.type.internalId) ?: ServiceMode.NO) }.map {
            // A row starts selected only when both count and mode equal the order's current truck
            // options, so at most one distinct pair matches.
            val isSelected =
                (it.count == selectedOption.moversCount && it.type == selectedOption.moversType)
            val isEnabled =
                moversUtils.isMoversCountAllowed(
                    it.count, it.type,
                    preparingOrderInteractor.preparingOrder.tariff.id,
                    preparingOrderInteractor.getOrder().options.getCountOfOption1002()
                )
            PorterOptionItem(
                moversUtils.getPorterLoadersTextForOption(it),
                null, isSelected, isEnabled, it.count, it.type,
                if (isSelected && it.type != ServiceMode.NO) extraSubtitle else null)
        }
        // The first state always has the secondary style and a hidden loader; only a later OkState
        // can enable confirmation.
        return PorterViewState(
            ButtonStyle.SecondaryStyle, options,
            LoaderState.HiddenLoader
        )
    }

    fun confirmOrder() {
        if (requireState().buttonState == ButtonStyle.PrimaryStyle) {
            // Requires a selected row in the state, since first throws when none matches.
            val selectedOptions = requireState().optionsList.first { it.isSelected }
            preparingOrderInteractor.setOptionCount(
                selectedOptions.moversCount,
                selectedOptions.moversType
            )
        }
        // The dialog is dismissed whether or not anything was written.
        singleEvents.post(DismissEvent)
    }

    fun closeScreen() {
        singleEvents.post(DismissEvent)
    }

    fun selectOption(optionsItem: PorterOptionItem) {
        // A disabled row is not selected; the formatter's reason is shown and the rows stay
        // unchanged.
        if (!optionsItem.isEnabled) {
            showError(
                moversUtils.getPorterOptionError(
                    optionsItem, preparingOrderInteractor.preparingOrder.tariff.id,
                    preparingOrderInteractor.getOrder().options.getCountOfOption1002()
                )
            )
        } else {
            options = options.map {
                val isSelected =
                    (it.moversCount == optionsItem.moversCount && it.moversType == optionsItem.moversType)
                // Only the newly selected row keeps its own price line. A row that was not
                // selected before has none, so switching rows clears the price until the next
                // OkState.
                it.copy(isSelected = isSelected, extraSubtitle = it.extraSubtitle.takeIf { isSelected })
            }
            setState(requireState().copy(optionsList = options))
            // Applied immediately, independent of the button style that confirmOrder checks.
            preparingOrderInteractor.setOptionCount(optionsItem.moversCount, optionsItem.moversType)
        }
    }

    private companion object

}
