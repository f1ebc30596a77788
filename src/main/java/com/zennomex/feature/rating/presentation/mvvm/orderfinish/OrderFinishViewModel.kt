/*
 * Drives the order-finish tip screen: two required arguments are read from the SavedStateHandle,
 * and the initial state comes from the UI mapper plus a computed button and subtitle. Picking a
 * tip stores it in selectedTip and rebuilds the button and subtitle from it. Confirming either
 * posts a Google Pay request-code event or starts a coroutine that calls setTips, shows the button
 * as loading during the call, then routes success to processTip and failure to postError. Submit,
 * retry and plain tip clicks pass a null amount to the submit controller. An optional advantage
 * image is loaded with Rx and posted as a single event.
 */
package com.zennomex.feature.rating.presentation.mvvm.orderfinish

import android.graphics.Bitmap
import androidx.lifecycle.SavedStateHandle
import payment.errors.PaymentError
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.designsystem.button.ButtonComponent
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import text.format.ApiErrorMessages
import coupon.factory.OrderFinishUiMapper
import app.image.ImageLoader
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import app.navigation.ResultRouter
import app.rating.payment.isCashOrBusinessCardPayment
import res.R
import rx.subscribeMaybe
import app.rating.finish2.OrderFinishSubmitController
import tgf.core.constants.PaymentType
import app.order.interactor.OrderTipsInteractor
import app.features.FeatureFlags as RatingFeatureToggle
import feature.rating.orderfinish.BitmapHolder
import feature.rating.orderfinish.DefaultState
import feature.rating.orderfinish.DriverHappyTipTextState as DriverHappyTipSelectedText
import feature.rating.orderfinish.EmptyState
import feature.rating.orderfinish.TipsErrorEvent as ErrorMessageEvent
import feature.rating.orderfinish.NextButtonState
import feature.rating.orderfinish.OrderFinishState
import feature.rating.orderfinish.ActivityCancelledEvent as ShowCodeEvent

class OrderFinishViewModel(
    stateHandle: SavedStateHandle,
    private val factory: OrderFinishUiMapper,
    private val orderFinishSubmitController: OrderFinishSubmitController,
    private val resourceUtils: ResourceProvider,
    private val router: ResultRouter,
    private val ratingFeatureToggle: RatingFeatureToggle,
    private val imageManager: ImageLoader,
    private val appScheduler: SchedulerProvider,
    private val orderTipsInteractor: OrderTipsInteractor,
    private val apiErrorUtils: ApiErrorMessages
) : BaseViewModel<OrderFinishState>() {

    /**
     * Tip amount the user has checked, or null when none is checked; setupButton, setupTitle and
     * submitSelectedTip all branch on it.
     */
    private var selectedTip: Int? = null

    /**
     * Holds the running setTips coroutine so tryPayTipsAndDonation can tell whether a payment is
     * still in flight.
     */
    private var paymentJob: Job? = null

    /**
     * Both delegates read the SavedStateHandle on every access and throw IllegalArgumentException
     * when the key holds no value.
     */
    val orderFinishedData by FinishedDataArgDelegate(stateHandle, "tips_view_model_order_finish_data_arg_key")

    private val orderFinishEntity by FinishEntityArgDelegate(stateHandle, "tips_view_model_order_finish_entity_arg_key")

    /**
     * loadAdvantageImage reads orderFinishEntity, so that argument must already be in the state
     * handle when the view model is constructed, or init throws.
     */
    init {
        initViews()
        loadAdvantageImage()
        initListeners()
    }

    fun onViewAppeared() {
    }
    fun onRequestCodeReceived(requestCode: Int) {
    }

    fun onRequestCodeHandled(requestCode: Int) {
    }

    fun onAboutRideClicked() {
        sendAnalytics("about_ride")
        singleEvents.post(EmptyState)
    }

    fun onRetryClicked() {
        sendTip(null)
    }

    fun onSubmitClicked() {
        sendTip(null)
    }

    /**
     * For a Google Pay payment this only posts an event with the rating request code, 21, and
     * returns; any other payment type goes to processBridgePayment with an all-null
     * BridgePaymentData.
     */
    fun onGooglePayClicked() {
        if (isGooglePay()) {
            singleEvents.post(ShowCodeEvent(REQUEST_CODE_GOOGLE_PAY_FOR_RATE))
            return
        }
        processBridgePayment(BridgePaymentData())
    }

    fun onTipsClicked() {
        sendTip(null)
    }

    fun onTipButtonClicked() {
        // Does nothing when no tip is selected.
        selectedTip?.let(::sendTip)
    }

    /**
     * A tag that is not an Int is ignored with no state change; checking tag 100 sets selectedTip
     * to 100, and unchecking clears it to null.
     */
    fun onTipSelected(tag: Any, isChecked: Boolean) {
        val tip = tag as? Int ?: return
        selectedTip = if (isChecked) tip else null
        // selectedTip is assigned first because setupButton and setupTitle read it to choose the
        // button type and subtitle.
        setState(
            requireState().copy(
                orderFinishUiEntity = requireState().orderFinishUiEntity.copy(needInsertNewTips = false),
                nextButtonState = setupButton(),
                driverHappyTipSelectedTextState = setupTitle()
            )
        )
    }

    fun onConfirmClicked() {
        submitSelectedTip()
    }

    private fun initViews() {
    }

    private fun loadAdvantageImage() {
        // Without an advantage moment nothing is loaded; otherwise the image loads on the IO
        // scheduler and is delivered on the main thread.
        orderFinishEntity.advantageMoment?.let {
            val request = imageManager.load(it.image)
                .subscribeOn(appScheduler.ioScheduler())
                .observeOn(appScheduler.mainThreadScheduler())
            // An empty Maybe posts nothing, errors only go to Logger.e, and the subscription is
            // registered through addDisposable.
            addDisposable(request.subscribeMaybe(::processLoadedImage, Logger::e))
        }
    }

    private fun sendAnalytics(actionType: String, tipAmount: Int? = null) {
    }

    private fun processLoadedImage(bitmap: Bitmap) {
        singleEvents.post(BitmapHolder(bitmap))
    }

    /**
     * A known PaymentError yields its API message with a description that falls back to an empty
     * string; a null error yields a generic localized title with an empty description.
     */
    private fun postError(apiError: PaymentError?) {
        if (apiError != null) {
            singleEvents.post(ErrorMessageEvent(
                title = apiErrorUtils.getMessageForApiError(apiError),
                description = apiErrorUtils.getDescriptionForApiError(apiError).orEmpty()
            ))
        } else {
            singleEvents.post(ErrorMessageEvent(
                title = resourceUtils.getString(R.string.order_finish_tips_tip_data_not_valid),
                description = ""
            ))
        }
    }

    /**
     * Runs only after setTips succeeds: with the RatingV2 flag on it posts DefaultState, otherwise
     * it passes the paid amount to the submit controller.
     */
    private fun processTip(tipAmount: Int) {
        if (ratingFeatureToggle.isRatingV2Enabled) {
            singleEvents.post(DefaultState)
        } else {
            sendTip(tipAmount)
        }
    }

    private fun submitSelectedTip() {
        // payTip returns Unit, so the elvis branch runs only when no tip is selected and the
        // screen is submitted without a tip.
        selectedTip?.let(::payTip) ?: sendTip(null)
    }

    private fun isGooglePay(): Boolean {
        return orderFinishedData.paymentInfo.type == PaymentType.GOOGLE_PAY
    }

    private fun processBridgePayment(bridgePaymentData: BridgePaymentData) {
    }

    private fun initListeners() {
    }

    private fun tryPayTipsAndDonation(
        tipAmount: Int,
        bridgePaymentData: BridgePaymentData
    ) {
        // Ignore repeated taps while a payment request is still running
        if (paymentJob?.isActive == true) return

        // launch is called unqualified, so the enclosing view model acts as the coroutine scope
        // for this job.
        paymentJob = launch {
            // The button is switched to LOADING before the request and back to DEFAULT after it,
            // whatever the response.
            setState(requireState().copy(nextButtonState = setupButton(isLoading = true)))
            val response = orderTipsInteractor.setTips(
                orderId = orderFinishedData.orderId,
                cityId = orderFinishedData.cityId,
                firstPaymentType = orderFinishedData.paymentInfo.type,
                firstPaymentPrice = orderFinishedData.firstPaymentPrice,
                tipsSum = tipAmount,
                isOrderActive = !orderFinishedData.openFromType.isHistory()
            )
            setState(requireState().copy(nextButtonState = setupButton(isLoading = false)))
            if (response.isOk) {
                processTip(tipAmount)
            } else {
                postError(response.error)
            }
        }
    }

    private fun sendTip(tipAmount: Int?) {
        sendAnalytics("tips", tipAmount)
        orderFinishSubmitController.acceptTip(tipAmount)
    }

    /**
     * For Google Pay only an event with the tip request code, 20, is posted and setTips is not
     * called here; any other payment type goes straight to setTips.
     */
    private fun payTip(tipAmount: Int) {
        when {
            isGooglePay() -> {
                singleEvents.post(ShowCodeEvent(REQUEST_CODE_GOOGLE_PAY_FOR_TIP))
            }
            else -> {
                tryPayTipsAndDonation(tipAmount, BridgePaymentData())
            }
        }
    }

    private fun setupTitle(): DriverHappyTipSelectedText {
        return if (selectedTip != null) {
            DriverHappyTipSelectedText(
                subtitle = resourceUtils.getString(R.string.order_finish_double_tip_title)
            )
        } else {
            DriverHappyTipSelectedText(
                subtitle = resourceUtils.getString(R.string.order_finish_double_tip_iswitcher_title)
            )
        }
    }

    /**
     * Tip buttons appear only when tips are enabled and the payment is neither cash nor a business
     * card; e.g. tips enabled, card payment, selectedTip 50 and isLoading true gives a PRIMARY
     * LOADING payment button. The fallback cancel button ignores isLoading and is always DEFAULT.
     */
    private fun setupButton(isLoading: Boolean = false): NextButtonState {
        if (orderFinishEntity.tipsEnabled && !orderFinishedData.isCashOrBusinessCardPayment()) {
            return if (selectedTip != null) {
                NextButtonState(
                    ButtonComponent.ButtonType.PRIMARY,
                    if (isLoading) ButtonComponent.ButtonState.LOADING else ButtonComponent.ButtonState.DEFAULT,
                    text = resourceUtils.getString(R.string.order_finish_tips_button_payment_text)
                )
            } else {
                NextButtonState(
                    ButtonComponent.ButtonType.SECONDARY,
                    if (isLoading) ButtonComponent.ButtonState.LOADING else ButtonComponent.ButtonState.DEFAULT,
                    text = resourceUtils.getString(R.string.order_finish_tips_button)
                )
            }
        } else {
            return NextButtonState(
                ButtonComponent.ButtonType.SECONDARY,
                ButtonComponent.ButtonState.DEFAULT,
                text = resourceUtils.getString(R.string.order_finish_tips_button_cancel_text)
            )
        }
    }

    /**
     * selectedTip is still null at construction, so the initial state has the SECONDARY or cancel
     * button and the unselected subtitle.
     */
    private fun createViewState(): OrderFinishState {
        return OrderFinishState(
            factory.create(orderFinishEntity, orderFinishedData),
            setupButton(false),
            setupTitle()
        )
    }

    /**
     * Every call in this class passes the defaults, so both fields are null.
     */
    private data class BridgePaymentData(val cardId: String? = null, val googlePaymentToken: String? = null)

    // Reads a required screen argument from the saved state
    private class FinishedDataArgDelegate(
        private val stateHandle: SavedStateHandle,
        private val key: String
    ) : ReadOnlyProperty<Any, OrderFinishedData> {

        override fun getValue(thisRef: Any, property: KProperty<*>): OrderFinishedData {
            return requireNotNull(stateHandle.get<OrderFinishedData>(key)) { "argument with key $key is empty" }
        }
    }

    private class FinishEntityArgDelegate(
        private val stateHandle: SavedStateHandle,
        private val key: String
    ) : ReadOnlyProperty<Any, OrderFinishEntity> {

        override fun getValue(thisRef: Any, property: KProperty<*>): OrderFinishEntity {
            return requireNotNull(stateHandle.get<OrderFinishEntity>(key)) { "argument with key $key is empty" }
        }
    }

    companion object {
        /**
         * These codes travel in the posted event so the rating and tip Google Pay flows can be
         * told apart.
         */
        private const val REQUEST_CODE_GOOGLE_PAY_FOR_RATE = 21
        private const val REQUEST_CODE_GOOGLE_PAY_FOR_TIP = 20
    }

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * The base class receives its initial state from createViewState.
     */
    override fun createState() = createViewState()
}
