/*
 * Drives a rent-time picker that steps through a tariff's allowed minute options, shows a price
 * subtitle, and disables the step buttons at either end of the list. The options are fixed at
 * construction from the truck settings for the preparing order's city and tariff. The first state
 * is built from the order's current rent time and price. Each step writes the new minutes into the
 * order through the presenter. Pricing states from the presenter's calculation flow then set the
 * loader, the subtitle and whether confirm is Primary. Close and confirm both post a dismiss
 * event.
 */
package com.zennomex.presentation.main.mainfragment.renttime.viewmodel

import app.core.resources.ResourceProvider
import com.zennomex.R
import com.zennomex.core.ui.mvvm.BaseViewModel
import text.format.ApiErrorMessages
import app.inappnotification.factory.AppNotificationFactory
import app.tariff.RentTimePrice
import app.order.preparing.PreparingOrderPresenter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.pricing.PricingState
import app.configuration.CitySettingsInteractor
import app.configuration.TruckSettingsInteractor
import app.core.price.PriceFormatter
import app.renttime.model.ActionButtonState
import app.renttime.model.ButtonState
import app.renttime.model.LoaderState
import app.renttime.model.RentTimeViewState
import payment.errors.PaymentError
import tgf.feature.inappnotification.AppNotificationController
import app.core.ui.DismissEvent

class RentTimeViewModel(
    private val preparingOrderInteractor: PreparingOrderPresenter,
    private val truckSettingsInteractor: TruckSettingsInteractor,
    private val citySettingsInteractor: CitySettingsInteractor,
    private val appNotificationController: AppNotificationController,
    private val appNotificationBuilder: AppNotificationFactory,
    private val resourceUtils: ResourceProvider,
    private val apiErrorUtils: ApiErrorMessages,
    private val priceFormat: PriceFormatter
) : BaseViewModel<RentTimeViewState>() {

    /**
     * Kept equal to the state's rentTimeMinutes; set in createState and updateRentTime, and read
     * by onConfirmClick.
     */
    private var currentRentTime: Int = 0
    /**
     * Allowed minute values in tariff order; only the first and last entries are treated as ends.
     */
    private val rentTimeOptions: List<Int>

    init {
        rentTimeOptions = truckSettingsInteractor
            .findTariffOrDefault(
                preparingOrderInteractor.preparingOrder.cityId,
                preparingOrderInteractor.preparingOrder.tariff.id
            )
            .timeMinutes

        // Collected in this view model's own coroutine scope, so every pricing state update
        // reaches calculationStateChanged.
        preparingOrderInteractor
            .calculation
            .state
            .onEach(this::calculationStateChanged)
            .launchIn(this)
    }

    override fun createState(): RentTimeViewState {
        currentRentTime = preparingOrderInteractor.preparingOrder.truckOptions.rentTimeMinutes

        val tariffPrice = preparingOrderInteractor.calculation.getCurrentTariffPrice()
        // Only a RentTimePrice carries a car price and a per-hour add-on; any other price kind, or
        // null, gives an empty subtitle.
        val subtitle = if (tariffPrice != null && tariffPrice is RentTimePrice) {
            formatPriceRange(tariffPrice.carPrice, tariffPrice.carPriceAddHour)
        } else {
            formatPriceRange(0, 0)
        }

        val (addButtonState, removeButtonState) = buildNavigationStates(currentRentTime)

        // Confirm starts Secondary with the loader hidden until a pricing result arrives.
        return RentTimeViewState(
            subtitle = subtitle,
            addButtonState = addButtonState,
            actionButtonState = ActionButtonState.Secondary,
            removeButtonState = removeButtonState,
            rentTimeMinutes = currentRentTime,
            loaderState = LoaderState.Hidden
        )
    }

    private fun calculationStateChanged(calculationState: PricingState) {
        // DefaultState leaves the state untouched.
        when (calculationState) {
            is PricingState.DefaultState -> {
            }
            is PricingState.PricingInProgressState -> {
                setState(
                    requireState().copy(
                        actionButtonState = ActionButtonState.Secondary,
                        loaderState = LoaderState.Visible
                    )
                )
            }
            is PricingState.ErrorState -> {
                // The error is shown as a notification, then the subtitle is cleared and the
                // loader hidden.
                showError(calculationState.error)
                val subtitle = formatPriceRange(0, 0)
                setState(
                    requireState().copy(
                        subtitle = subtitle,
                        actionButtonState = ActionButtonState.Secondary,
                        loaderState = LoaderState.Hidden
                    )
                )
            }
            is PricingState.OkState -> {
                val calculationData = calculationState.calculationData

                // The price is looked up by the order's tariff id and its truckWaitMinutes.
                val tariffPrice = calculationData.findPrice(
                    tariffId = preparingOrderInteractor.getOrder().tariff.id,
                    rentTimeMinutes = preparingOrderInteractor.getOrder().truckWaitMinutes
                )

                val actionButtonState: ActionButtonState
                val subtitle: String
                // Confirm becomes Primary only when a RentTimePrice is found; otherwise the
                // calculation's own error is shown, or the generic message when that error is
                // null.
                if (tariffPrice != null && tariffPrice is RentTimePrice) {
                    actionButtonState = ActionButtonState.Primary
                    subtitle = formatPriceRange(tariffPrice.carPrice, tariffPrice.carPriceAddHour)
                } else {
                    actionButtonState = ActionButtonState.Secondary
                    subtitle = formatPriceRange(0, 0)
                    showError(calculationData.error)
                }

                setState(
                    requireState().copy(
                        subtitle = subtitle,
                        actionButtonState = actionButtonState,
                        loaderState = LoaderState.Hidden
                    )
                )
            }
        }
    }

    private fun showError(error: PaymentError?) {
        // A null error falls back to the generic "something went wrong" string.
        val message = error?.let(apiErrorUtils::getMessageForApiError)
            ?: resourceUtils.getString(R.string.error_smth_went_wrong)

        appNotificationController.showNotification(
            appNotificationBuilder.createError(message)
        )
    }

    /**
     * Both zero means "no price" and returns an empty string, so a real price of 0 and 0 also
     * shows nothing. For (500, 200), both values are formatted and put into the
     * price-then-per-hour string.
     */
    private fun formatPriceRange(currentPrice: Int, nextPrice: Int): String {
        if (currentPrice == 0 && nextPrice == 0) {
            // No rent time price in current order calculation
            return ""
        }

        return resourceUtils.getFormattedString(
            R.string.price_price_then_per_hour,
            priceFormat.formatPrice(currentPrice),
            priceFormat.formatPrice(nextPrice)
        )
    }

    /**
     * Returns (add, remove). With options [60, 120, 180]: at 60 it gives (Enabled, Disabled), at
     * 180 (Disabled, Enabled), at 120 (Enabled, Enabled). Zero or one option gives both Disabled,
     * and a value not in the list gives both Enabled.
     */
    private fun buildNavigationStates(rentTimeHour: Int): Pair<ButtonState, ButtonState> {
        return when {
            // Not available in this tariff
            rentTimeOptions.size <= 1 -> ButtonState.Disabled to ButtonState.Disabled

            // First time option was selected
            rentTimeHour == rentTimeOptions.first() -> ButtonState.Enabled to ButtonState.Disabled

            // Last time option was selected
            rentTimeHour == rentTimeOptions.last() -> ButtonState.Disabled to ButtonState.Enabled

            // Something was selected in middle - all enabled
            else -> ButtonState.Enabled to ButtonState.Enabled
        }
    }

    fun onCloseClick() {
        singleEvents.post(DismissEvent)
    }

    fun onNextClick() = updateRentTime(::nextRentTime)

    fun onPreviousClick() = updateRentTime(::previousRentTime)

    /**
     * Computes the new value, derives the button states, stores it, updates the view state, then
     * pushes it to the presenter.
     */
    private fun updateRentTime(rentTimeGetter: () -> Int) {
        val nextRentTime = rentTimeGetter()
        val (addButtonState, removeButtonState) = buildNavigationStates(nextRentTime)

        currentRentTime = nextRentTime
        setState(
            requireState().copy(
                addButtonState = addButtonState,
                removeButtonState = removeButtonState,
                rentTimeMinutes = currentRentTime
            )
        )
        // The order is updated on every step, so it follows the picker even if the dialog is
        // closed without confirming.
        preparingOrderInteractor.setRentTimeMinutes(nextRentTime)
    }

    private fun nextRentTime(): Int {
        if (rentTimeOptions.isEmpty()) {
            // Not available in this tariff
            return requireState().rentTimeMinutes
        }

        // At the last option the value is returned unchanged, which keeps the index below from
        // running past the end.
        if (rentTimeOptions.last() == requireState().rentTimeMinutes) {
            // Last already selected - nothing to do here
            return requireState().rentTimeMinutes
        }

        // If the current minutes are not among the options, indexOf gives -1, so the step lands on
        // the first option.
        val indexOfCurrentRentTimeOption = rentTimeOptions.indexOf(
            element = requireState().rentTimeMinutes
        )

        return rentTimeOptions[indexOfCurrentRentTimeOption + 1]
    }

    private fun previousRentTime(): Int {
        if (rentTimeOptions.isEmpty()) {
            // Not available in this tariff
            return requireState().rentTimeMinutes
        }

        // At the first option the value is returned unchanged.
        if (rentTimeOptions.first() == requireState().rentTimeMinutes) {
            // First already selected - nothing to do here
            return requireState().rentTimeMinutes
        }

        val indexOfCurrentRentTimeOption = rentTimeOptions.indexOf(
            element = requireState().rentTimeMinutes
        )

        // The clamp keeps a -1 index from a missing value, which would become -2, at 0, so the
        // step lands on the first option.
        return rentTimeOptions[(indexOfCurrentRentTimeOption - 1).coerceAtLeast(0)]
    }

    /**
     * Confirm re-sends the minutes only when the last pricing gave a RentTimePrice. Otherwise it
     * just dismisses, and the order keeps whatever the steps already wrote.
     */
    fun onConfirmClick() {
        if (requireState().actionButtonState == ActionButtonState.Primary) {
            preparingOrderInteractor.setRentTimeMinutes(
                rentTimeMinutes = currentRentTime
            )
        }

        singleEvents.post(DismissEvent)
    }
}
