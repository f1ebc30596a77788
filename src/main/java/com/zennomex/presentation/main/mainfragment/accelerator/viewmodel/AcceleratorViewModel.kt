/*
 * Drives an order-acceleration screen where the passenger raises the order price in fixed steps,
 * types a price, or takes a driver's counter-offer. createState reads the current order and fixes
 * the minimum price, the raise already applied and the maximum price. It also builds the first
 * state. The plus, minus, option and text-input handlers change selectedAmount and all go through
 * updatePriceSelection to post a new state. onAccelerateClicked checks the price against the
 * bounds, locks the controls and pays the raise, while onOfferSelected pays a chosen driver's
 * price. Driver offers come from a flow subscribed in init and are merged into state with ETAs,
 * keeping each offer's loading flags.
 */
package com.zennomex.presentation.main.mainfragment.accelerator.viewmodel

import app.accelerator.state.AcceleratorDriverOffer
import app.accelerator.state.AcceleratorPrice
import app.accelerator.state.AcceleratorViewState
import app.accelerator.state.AcceleratorBottomDescriptionState as Banner
import app.accelerator.state.AcceleratorButtonState as ButtonState
import app.accelerator.state.CurrencyState
import app.accelerator.state.AcceleratorPriceButtonState as PriceState
import app.order.interactor.OrderAccelerationInteractor as AccelerationInteractor
import app.order.result.AccelerationOffersResult as AccelerationOffersResponse
import com.zennomex.R
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.domain.entity.AcceleratorInfo
import app.driver.eta.DriverInteractor
import app.driver2.EtaToOrderCalculator
import driver.eta.DriverLocation2
import app.core.ui.DismissEvent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import url.cache.UrlCacheKey as ImageUrlCacheKey
import app.notification2.AppNotificationFactory
import app.di.AppNotificationSource
import text.format.ApiErrorMessages
import app.order.domain.OrderRepository as OrderService
import app.core.price.PriceFormatter
import app.city.settings.CurrencyResolver as CurrencyCache
import app.city.settings.CityPricingCalculator as PriceCalculator
import regions.RegionsInteractor
import app.core.resources.ResourceProvider
import tgf.core.order.domain.entity.acceleration.AccelerationOfferEntity

class AcceleratorViewModel constructor(
    private val orderInteractor: OrderService,
    private val orderAccelerationInteractor: AccelerationInteractor,
    private val orderAccelerationHelper: PriceCalculator,
    private val resourceUtils: ResourceProvider,
    private val appNotificationInteractor: AppNotificationSource,
    private val appNotificationBuilder: AppNotificationFactory,
    private val priceFormat: PriceFormatter,
    private val apiErrorUtils: ApiErrorMessages,
    private val driversInteractor: DriverInteractor,
    private val etaToOrderCalculator: EtaToOrderCalculator,
    private val currencyHelper: CurrencyCache
) : BaseViewModel<AcceleratorViewState>() {

    /**
     * Raise chosen on screen, measured above minPrice; reset from accelerationAmount in
     * createState and rewritten by every input handler.
     */
    private var selectedAmount: Int = 0
    /**
     * Order price without any raise (startOrderPrice), the lower bound checked in
     * onAccelerateClicked; 0 when there is no order.
     */
    private var minPrice: Int = 0
    /**
     * Raise already applied to the order when the screen opened; the save button stays disabled
     * while selectedAmount equals it.
     */
    private var accelerationAmount: Int = 0
    /**
     * Highest order price allowed, minPrice plus the coefficient-based surcharge; set once in
     * createState.
     */
    private var maxPrice: Int = 0

    /**
     * Payment for a step-based raise; accelerateOrder ignores clicks while it is active.
     */
    private var accelerateJob: Job? = null
    /**
     * Payment for a driver offer; onOfferSelected starts only one at a time.
     */
    private var offerSelectJob: Job? = null

    /**
     * Holds a city id, taken from the order or RegionsInteractor, and used both to look up the
     * currency and to format prices.
     */
    private var currencyId: Int = 0

    /**
     * Subscription to offer updates, cancelled in onCleared.
     */
    private var offersJob: Job? = null

    init {
        // Offers are observed only if an order exists when the view model is built; each emission
        // goes to onAccelerationOffersChanged inside this view model's scope.
        orderInteractor.currentOrder
            ?.let { order ->
                offersJob = orderAccelerationInteractor.observeReceiptInfo(order.orderId)
                    .onEach(::onAccelerationOffersChanged)
                    .launchIn(this)
            }
    }

    /**
     * Restores the controls after a failed step-based payment. Limits come from the position of
     * the amount in the list, not its value: the last entry disables plus and the first disables
     * minus. An amount not in the list gives index -1, so both stay enabled unless the list is
     * empty, where lastIndex is also -1.
     */
    private fun selectPrice(addedPrice: Int) {
        val state = requireState()
        val index = state.prices.indexOfFirst { it.value == addedPrice }

        val addButtonState = if (index == state.prices.lastIndex) {
            PriceState.Disabled(
                state.addButtonState.title,
                state.addButtonState.price
            )
        } else {
            PriceState.Enabled(
                state.addButtonState.title,
                state.addButtonState.price
            )
        }
        val removeButtonState = if (index == 0) {
            PriceState.Disabled(
                state.removeButtonState.title,
                state.removeButtonState.price
            )
        } else {
            PriceState.Enabled(
                state.removeButtonState.title,
                state.removeButtonState.price
            )
        }
        // Clears the Loading state set in onAccelerateClicked and keeps the existing button text.
        postState(
            state.copy(
                addButtonState = addButtonState,
                removeButtonState = removeButtonState,
                isPricesEnabled = true,
                buttonState = ButtonState.Enabled(state.buttonState.text)
            )
        )
    }

    /**
     * Builds the "+" button, which stays enabled while the raise is below the largest option. With
     * options 10, 20 and 30, a raise of 30 disables it; with no options the largest is 0, so any
     * raise of 0 or more disables it.
     */
    private fun buildDecreaseStep(accelerationPrice: Int, priceStep: Int, prices: List<AcceleratorPrice>): PriceState {
        val maxPrice = prices.maxByOrNull { it.value }?.value ?: 0

        return if (accelerationPrice < maxPrice) {
            PriceState.Enabled(
                text = formatPlusPrice(priceStep),
                value = priceStep
            )
        } else {
            PriceState.Disabled(
                text = formatPlusPrice(priceStep),
                value = priceStep
            )
        }
    }

    private fun formatPlusPrice(additionalPrice: Int): String = "+$additionalPrice"

    /**
     * When the city has no known currency, it falls back to precision 0 and an empty icon.
     */
    private fun buildCurrencyInfo(): CurrencyState {
        val currency = currencyHelper.findCurrencyByCity(currencyId)
        val precision = currency?.pricePrecision ?: 0
        val icon = currency?.icon ?: ""
        return CurrencyState(precision, icon)
    }

    /**
     * Builds the "−" (remove) button. It uses the minus sign U+2212 rather than a hyphen. The
     * button stays enabled while the selection is above zero and at or above the smallest option,
     * so one step back from the smallest option returns to no raise.
     */
    private fun buildIncreaseStep(accelerationPrice: Int, priceStep: Int, prices: List<AcceleratorPrice>): PriceState {
        val minPrice = prices.minByOrNull { it.value }?.value ?: 0

        return if (accelerationPrice > 0 && accelerationPrice >= minPrice) {
            PriceState.Enabled(
                text = formatMinusPrice(priceStep),
                value = priceStep
            )
        } else {
            PriceState.Disabled(
                text = formatMinusPrice(priceStep),
                value = priceStep
            )
        }
    }

    private fun formatMinusPrice(additionalPrice: Int): String = "\u2212$additionalPrice"

    // Saving is allowed only when the selection differs from the current acceleration
    // and the new price is not below the minimum one.
    private fun buildSaveButton(newPrice: Int): ButtonState {
        // Example: minPrice 300, accelerationAmount 50, selectedAmount 0 and newPrice 300 enable
        // the button with the cancel text, because the selection removes the raise.
        return if (selectedAmount != accelerationAmount && (newPrice >= minPrice)) {
            ButtonState.Enabled(
                text = if (newPrice == minPrice) {
                    resourceUtils.getString(R.string.order_acceleration_cancel_button)
                } else {
                    resourceUtils.getString(R.string.order_acceleration_save_button)
                }
            )
        } else {
            ButtonState.Disabled(
                text = resourceUtils.getString(R.string.order_acceleration_save_button)
            )
        }
    }

    /**
     * Fires a request for offers for the current order; its return value is not read here.
     */
    private fun loadOffers() {
        orderInteractor.currentOrder?.let { order ->
            launch {
                orderAccelerationInteractor.getOffers(order.orderId)
            }
        }
    }

    /**
     * Turns server offers into rows. isLoading is carried over from the row in currentOffers with
     * the same driverId. isWaitForResponse is set when that row was waiting or the server reports
     * waitingConfirmation. Without a current order it returns an empty list.
     */
    private fun mapOffers(
        offers: List<AccelerationOfferEntity>,
        currentOffers: List<AcceleratorDriverOffer>
    ): List<AcceleratorDriverOffer> {
        val order = orderInteractor.currentOrder ?: return emptyList()
        val etas = etaToOrderCalculator.getCachedEtas(order.orderId)
        return offers.map {
            val driverId = it.driver.id
            val offer = currentOffers.find { it.driverId == driverId }
            AcceleratorDriverOffer(
                driverId = driverId,
                driverName = it.driver.fullName,
                driverRate = it.driver.rating,
                driverAvatarUrl = driversInteractor.getDriverAvatarUrl(driverId)?.let(::ImageUrlCacheKey),
                carInfo = it.driver.carDescription,
                accelerationPrice = it.driverPrice,
                totalPriceWithAcceleration = priceFormat.formatPriceForCity(
                    order.price.totalPrice + it.driverPrice,
                    order.cityId
                ),
                eta = etas.find { etaData -> etaData.driverId == driverId }?.minutes?.let {
                    resourceUtils.getFormattedString(R.string.time_minutes_count, it)
                }.orEmpty(),
                isLoading = offer?.isLoading ?: false,
                isWaitForResponse = offer?.isWaitForResponse == true || it.waitingConfirmation
            )
        }
    }

    /**
     * A null or empty list gives no options; otherwise each price becomes a row whose title is
     * formatted with currencyId and which is marked selected when it equals selectedPrice.
     */
    private fun mapPriceOptions(selectedPrice: Int, prices: List<Int>?): List<AcceleratorPrice> {
        return prices?.takeIf(List<Int>::isNotEmpty)?.let {
            it.map { price ->
                AcceleratorPrice(
                    title = priceFormat.formatPriceForCity(price, currencyId),
                    value = price,
                    isSelected = price == selectedPrice
                )
            }
        } ?: emptyList()
    }

    /**
     * Drops updates when there is no order or when the update belongs to a different order id.
     */
    private fun onAccelerationOffersChanged(response: AccelerationOffersResponse) {
        val order = orderInteractor.currentOrder
        if (order == null || response.orderId != order.orderId) return
        launch {
            val orderPoint = order.pickUpAddress.location
            // Only offers that carry a driver location take part in the ETA calculation; mapOffers
            // then reads the results back from the cache.
            val drivers = response.offers.mapNotNull {
                it.driverLocation?.let { driverLocation -> DriverLocation2(it.driver.id, driverLocation) }
            }
            etaToOrderCalculator.calculateEtas(order.orderId, orderPoint, drivers)
            // Offers are merged against the rows currently in state, so a row that is loading
            // keeps its spinner across updates.
            postState(
                requireState().copy(
                    offers = mapOffers(response.offers, requireState().offers)
                )
            )
        }
    }

    /**
     * Errors use a temporary icon toast and information uses a toast with gravity; both are stored
     * with the notification source, not shown directly.
     */
    private fun showErrorNotification(message: String) {
        appNotificationBuilder
            .createTemporaryIconToast(message)
            .let(appNotificationInteractor::store)
    }

    private fun showInfoNotification(message: String) {
        appNotificationBuilder
            .createToastWithGravity(message)
            .let(appNotificationInteractor::store)
    }

    /**
     * Recomputes everything that depends on selectedAmount, so callers must set selectedAmount
     * before calling. newPrice becomes orderPrice and drives the save button, while the options
     * and the plus/minus buttons follow selectedAmount.
     */
    private fun updatePriceSelection(newPrice: Int) {
        val state = requireState()
        val block = buildDecreaseStep(selectedAmount, state.priceStep, state.prices)
        val block1 = buildIncreaseStep(selectedAmount, state.priceStep, state.prices)
        val buttonState = buildSaveButton(newPrice)
        val options = state.prices.map { it.copy(isSelected = it.value == selectedAmount) }
        postState(
            state.copy(
                addButtonState = block,
                removeButtonState = block1,
                prices = options,
                isPricesEnabled = true,
                buttonState = buttonState,
                orderPrice = newPrice
            )
        )
    }

    /**
     * Does nothing without a current order or while a previous payment is still running.
     */
    private fun accelerateOrder(amount: Int) {
        orderInteractor.currentOrder?.let { order ->
            if (accelerateJob?.isActive == true) return
            accelerateJob = launch {
                val paymentType = order.payment.type
                // Sends the first payment minus the raise it already contains, plus the new raise
                // as a separate amount. Example: firstPaymentPrice 350 with accelerationPrice 50
                // sends 300 and the new amount.
                val amountToAccelerate = order.price.firstPaymentPrice - order.price.accelerationPrice
                val result = orderAccelerationInteractor.payFirstPayment(
                    cityId = order.cityId,
                    orderId = order.orderId,
                    paymentType = paymentType,
                    cleanFirstPaymentPrice = amountToAccelerate,
                    accelerationPrice = amount
                )
                when {
                    result.isOk -> {
                        // An amount of 0 means the raise was removed, so the cancel message is
                        // shown.
                        val message = if (amount > 0) {
                            resourceUtils.getString(R.string.order_acceleration_amount_increase_success)
                        } else {
                            resourceUtils.getString(R.string.order_acceleration_cancel_success)
                        }
                        showInfoNotification(message)
                        // On success the screen is dismissed; on failure the controls are unlocked
                        // again through selectPrice.
                        singleEvents.post(DismissEvent)
                    }
                    else -> {
                        selectPrice(amount)
                        // Uses the API's error message when there is one, otherwise a generic
                        // error string.
                        val message = result.error?.let(apiErrorUtils::getMessageForApiError) ?: resourceUtils.getString(R.string.error_initial_error)
                        showErrorNotification(message)
                    }
                }
            }
        }
    }

    override fun createState(): AcceleratorViewState {
        val order = orderInteractor.currentOrder
        // Must run before any price formatting or currency lookup below, since both read
        // currencyId.
        currencyId = order?.cityId ?: RegionsInteractor.cityId
        val data = order?.let {
            AcceleratorInfo.create(
                order = order,
                orderAccelerationHelper = orderAccelerationHelper,
                hasOffersFromDrivers = orderAccelerationInteractor.isReceiptAvailable(order.id),
                resourceUtils = resourceUtils,
                priceFormat = priceFormat
            )
        }
        minPrice = data?.startOrderPrice ?: 0
        accelerationAmount = data?.additionalCost ?: 0
        // Upper bound for the order price after acceleration
        maxPrice = minPrice + orderAccelerationHelper.applyPriceCoefficient(minPrice)

        // Starts the selection at the current raise, so the save button starts disabled.
        selectedAmount = accelerationAmount
        // This title is used only in the branch without acceleration data; with data, data.title
        // is used instead.
        val title = if (selectedAmount > 0)
            resourceUtils.getFormattedString(R.string.order_acceleration_price_title, priceFormat.formatPrice(minPrice))
        else resourceUtils.getFormattedString(R.string.order_acceleration_start_price_title, priceFormat.formatPrice(minPrice))

        val prices = mapPriceOptions(data?.additionalCost ?: 0, data?.steps)
        // Starts from offers the interactor already holds, with no loading flags, since no rows
        // exist yet.
        val offers = order?.let { orderAccelerationInteractor.getAccelerationOffers(order.orderId).orEmpty().let { offers -> mapOffers(offers, emptyList()) } }.orEmpty()
        val orderPrice = order?.price?.totalPrice ?: 0

        return if (data != null) {
            AcceleratorViewState(
                priceTitle = data.title,
                addButtonState = buildDecreaseStep(data.additionalCost, data.priceStep, prices),
                removeButtonState = buildIncreaseStep(data.additionalCost, data.priceStep, prices),
                prices = prices,
                priceStep = data.priceStep,
                isPricesEnabled = prices.isNotEmpty(),
                isPricesVisible = data.isStepsVisible,
                buttonState = buildSaveButton(minPrice + selectedAmount),
                bottomDescriptionState = Banner.Hidden,
                orderPrice = orderPrice,
                currencyState = buildCurrencyInfo(),
                offers = offers
            )
        } else {
            // Without an order everything is inert: both step buttons and the save button are
            // disabled and carry empty text.
            AcceleratorViewState(
                priceTitle = title,
                addButtonState = PriceState.Disabled("", 0),
                removeButtonState = PriceState.Disabled("", 0),
                prices = prices,
                priceStep = prices.firstOrNull()?.value ?: 0,
                isPricesEnabled = prices.isNotEmpty(),
                isPricesVisible = true,
                buttonState = ButtonState.Disabled(""),
                bottomDescriptionState = Banner.Hidden,
                orderPrice = orderPrice,
                currencyState = buildCurrencyInfo(),
                offers = offers
            )
        }
    }

    fun onAccelerateClicked() {
        val state = requireState()
        // orderPrice must lie within [minPrice, maxPrice]; either bound failing shows the limit
        // formatted for the city and stops.
        if (state.orderPrice > maxPrice) {
            showErrorNotification(
                resourceUtils.getFormattedString(
                    R.string.error_max_order_amount_is,
                    priceFormat.formatPriceForCity(maxPrice, currencyId)
                )
            )
            return
        }

        if (state.orderPrice < minPrice) {
            showErrorNotification(
                resourceUtils.getFormattedString(
                    R.string.error_min_order_amount_is,
                    priceFormat.formatPriceForCity(minPrice, currencyId)
                )
            )
            return
        }
        // The raise to pay is the price above the base. Example: orderPrice 360 with minPrice 300
        // pays 60, and 0 cancels the raise.
        val diff = state.orderPrice - minPrice
        if (diff >= 0) {
            // Locks all controls and shows loading until accelerateOrder posts its result.
            val block = PriceState.Disabled(state.addButtonState.title, state.addButtonState.price)
            val block1 = PriceState.Disabled(state.removeButtonState.title, state.removeButtonState.price)
            postState(
                state.copy(
                    addButtonState = block,
                    removeButtonState = block1,
                    isPricesEnabled = false,
                    buttonState = ButtonState.Loading(state.buttonState.text)
                )
            )
            accelerateOrder(diff)
        }
    }

    fun onIncreaseClicked() {
        val state = requireState()
        // Adds one step to the displayed price. Example: orderPrice 350, step 10 and minPrice 300
        // give selectedAmount 60 and a price of 360.
        selectedAmount = state.orderPrice + state.addButtonState.price - minPrice
        updatePriceSelection(minPrice + selectedAmount)
    }

    fun onOfferSelected(offer: AcceleratorDriverOffer) {
        val order = orderInteractor.currentOrder ?: return
        // A second selection is ignored while a payment for any offer is running.
        if (offerSelectJob?.isActive == true) return
        offerSelectJob = launch {
            // Marks only the chosen driver's row as loading before paying.
            postState(
                requireState().copy(
                    offers = requireState().offers.map {
                        if (it.driverId == offer.driverId) {
                            it.copy(isLoading = true)
                        } else {
                            it
                        }
                    }
                )
            )
            // Same split as in accelerateOrder: the first payment without its current raise, plus
            // the driver's price.
            val amountToAccelerate = order.price.firstPaymentPrice - order.price.accelerationPrice
            val result = orderAccelerationInteractor
                .payAcceleration(
                    orderId = order.orderId,
                    cityId = order.cityId,
                    paymentType = order.payment.type,
                    cleanFirstPaymentPrice = amountToAccelerate,
                    accelerationPrice = offer.accelerationPrice,
                    driverId = offer.driverId
                )
            when {
                result.isOk -> {}
                else -> {
                    val message = result.error?.let(apiErrorUtils::getMessageForApiError) ?: resourceUtils.getString(R.string.error_initial_error)
                    showErrorNotification(message)
                }
            }
            // Stops the spinner; a successful payment marks the row as waiting for the driver, and
            // a failed one keeps the earlier waiting flag.
            postState(
                requireState().copy(
                    offers = requireState().offers.map {
                        if (it.driverId == offer.driverId) {
                            it.copy(
                                isLoading = false,
                                isWaitForResponse = it.isWaitForResponse || result.isOk
                            )
                        } else {
                            it
                        }
                    }
                )
            )
        }
    }

    fun onPriceInputChanged(price: Int) {
        when {
            // Above the base, the excess becomes the raise. At or below it the raise is reset to
            // 0, but the typed price is still shown, and onAccelerateClicked later rejects a value
            // below minPrice.
            price > minPrice -> {
                selectedAmount = price - minPrice
                updatePriceSelection(minPrice + selectedAmount)
            }
            else -> {
                selectedAmount = 0
                updatePriceSelection(price)
            }
        }
    }

    fun onPriceSelected(price: AcceleratorPrice) {
        // Ignores tapping the option that is already selected, and any tap while options are
        // locked during a payment.
        if (selectedAmount != price.value && requireState().isPricesEnabled) {
            selectedAmount = price.value
            updatePriceSelection(minPrice + selectedAmount)
        }
    }

    fun onDecreaseClicked() {
        val state = requireState()
        // Removes one step from the displayed price. Example: orderPrice 360, step 10 and minPrice
        // 300 give selectedAmount 50 and a price of 350.
        selectedAmount = state.orderPrice - state.removeButtonState.price - minPrice
        updatePriceSelection(minPrice + selectedAmount)
    }

    fun onScreenShown() {
        loadOffers()
    }

    override fun onCleared() {
        super.onCleared()
        offersJob?.cancel()
    }

    private companion object
}
