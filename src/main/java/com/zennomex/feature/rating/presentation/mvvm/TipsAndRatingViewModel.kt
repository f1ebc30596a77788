package com.zennomex.feature.rating.presentation.mvvm

import androidx.lifecycle.SavedStateHandle
import app.client2.ProfileSettings
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.feature.rating.presentation.entity.rating.RatingResultEntity
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import interactor.OrderFinishLiteInteractor
import interactor.TipsAndRatingInteractor
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import rating.state.Orientation
import app.orders2.OrderEvent
import app.settings.AppPreferences
import app.core.resources.ResourceProvider
import app.rating.result.RatingResultHolder
import strings.StringRes
import app.rating.finish2.OrderFinishSubmitController
import app.rating.finish.CloseAndBackToHistory
import app.rating.finish.CloseAndOpenMainScreen
import app.rating.finish.OpenOrderFinishBottomSheet
import app.rating.finish.OpenRatingBottomSheetEvent
import tipsandrating.TipsAndRatingScreenState
import order.finish.OrderFinishFormatter
import toggles.RatingFeatureToggle
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class TipsAndRatingViewModel(
    stateHandle: SavedStateHandle,
    private val tipsAndRatingInteractor: TipsAndRatingInteractor,
    private val orderFinishSubmitController: OrderFinishSubmitController,
    private val orderRatingResultHolder: RatingResultHolder,
    private val ratingFeatureToggle: RatingFeatureToggle,
    private val appPrefs: AppPreferences,
    private val resourceUtils: ResourceProvider,
    private val orderFinishLiteInteractor: OrderFinishLiteInteractor,
    private val ratingTitleFactory: OrderFinishFormatter,
    private val clientInteractor: ProfileSettings,
) : BaseViewModel<TipsAndRatingScreenState>() {

    private val orderFinishedDataDelegate = StateHandleArgumentDelegate(
        stateHandle = stateHandle,
        key = TIPS_AND_RATING_VIEW_MODEL_ORDER_FINISH_DATA_ARG_KEY
    )

    /**
     * Every access reads the state handle again; nothing is cached here.
     */
    private val orderFinishedData: OrderFinishedData by orderFinishedDataDelegate

    private var tips: Int? = null

    private var orderFinishEntity: OrderFinishEntity? = null

    private var ratingResult: RatingResultEntity? = null

    /**
     * A live order whose reason supports the lite finish goes straight to the dialog: it loads
     * nothing and observes neither flow.
     */
    init {
        if (!orderFinishedData.orderEvent.isHistory &&
            orderFinishLiteInteractor.isSupported(orderFinishedData.reason)
        ) {
            showRatingDialog()
        } else {
            fetchOrderFinishEntity()
            observeTipsAndRating()
        }
    }

    private fun observeTipsAndRating() {
        orderFinishSubmitController
            .tips
            .onEach {
                tips = it
                onTipsStateChanged()
            }
            .launchIn(this)

        orderRatingResultHolder
            .resultFlow
            .onEach {
                ratingResult = it
                onRatingChanged()
            }
            .launchIn(this)
    }

    private fun onRatingChanged() {
        showRatingDialog()
    }

    private fun onTipsStateChanged() {
        // A null entity counts as feedback disabled, so tips that arrive before loading end in the
        // dialog.
        if (orderFinishEntity?.isEnableFeedback == true) {
            showRatingScreen(isLiteOrderFinish = false)
        } else {
            showRatingDialog()
        }
    }

    private fun showOrderFinish() {
        // Does nothing until the entity has loaded.
        orderFinishEntity?.let {
            singleEvents.postEvent(
                OpenOrderFinishBottomSheet(
                    orderFinishedData = orderFinishedData,
                    orderFinishEntity = it
                )
            )
        }
    }

    private fun resolveOrientation(isTipsReasonsRating: Boolean) = when {
        ratingFeatureToggle.shouldDisplayVerticalRatingScreen || isTipsReasonsRating -> {
            Orientation.HORIZONTAL
        }
        else -> Orientation.VERTICAL
    }

    private fun showRatingScreen(isLiteOrderFinish: Boolean) {
        orderFinishEntity?.let {
            // The tips variant needs both the toggle and a received tips value. It sets the star
            // title, the five-star max, confetti and vibration, and hides the submit label.
            val isTipsReasonsRating = ratingFeatureToggle.isRateScreenEnabled &&
                tips != null
            val title = StringRes.rate_star_title.takeIf { isTipsReasonsRating }
            val starTitle = title?.let { resId ->
                resourceUtils.getString(resId)
            }
            val maxStars = RATING_STAR_COUNT.takeIf { isTipsReasonsRating }
            // Only the lite flow gets a formatted rating item.
            val ratingItetm = if (isLiteOrderFinish) {
                ratingTitleFactory.format(orderFinishedData.reason, clientInteractor.token)
            } else {
                null
            }
            // Only the lite flow swaps APP_OPEN for APP_OPEN_LITE; every other event passes
            // through unchanged.
            val orderEvent = orderFinishedData.orderEvent.takeIf {
                it != OrderEvent.APP_OPEN || !isLiteOrderFinish
            } ?: OrderEvent.APP_OPEN_LITE
            val rateOrderArgs = RatingArgs(
                token = orderFinishedData.token,
                paymentMethod = orderFinishedData.paymentMethod,
                event = orderEvent,
                ratingItem = ratingItetm,
                starTitle = starTitle,
                showLabelSubmit = !isTipsReasonsRating,
                orientation = resolveOrientation(isTipsReasonsRating),
                orderFinishEntity = it,
                maxStars = maxStars,
                showConfetti = isTipsReasonsRating,
                vibrate = isTipsReasonsRating,
                isEditing = false
            )
            singleEvents.postEvent(
                OpenRatingBottomSheetEvent(
                    rateOrderArgs = rateOrderArgs
                )
            )
        }
    }

    private fun onOrderFinishLoaded(newOrderFinishEntity: OrderFinishEntity) {
        this.orderFinishEntity = newOrderFinishEntity
        // The state is reset before the bottom sheet event is posted.
        setState(TipsAndRatingScreenState(TipsAndRatingState.Reset))
        val isLiteSupported = !orderFinishedData.orderEvent.isHistory &&
            orderFinishLiteInteractor.shouldShowLiteOrderFinishScreen(orderFinishedData.reason)
        if (isLiteSupported) {
            showRatingScreen(isLiteOrderFinish = true)
        } else {
            showOrderFinish()
        }
    }

    /**
     * All three must hold: the toggle is on, tips were received and a rating result was received.
     */
    private val hasRatingResult: Boolean
        get() = ratingFeatureToggle.isRateScreenEnabled &&
            tips != null &&
            ratingResult != null

    private fun showRateDialog(shouldOpenRateDialog: Boolean) {
        singleEvents.postEvent(
            CloseAndBackToHistory(
                shouldOpenRateDialog = shouldOpenRateDialog,
                shouldOpenSubmittedRateDialog = hasRatingResult,
                ratingResult = ratingResult?.rating
            )
        )
    }

    private fun showTipsDialog(shouldOpenRateDialog: Boolean) {
        // Needs tips but no full rating result, and a rating of 4 or 5. A rating of 3 gives false,
        // and so does a null rating, since null is not in the array.
        val shouldOpenSubmittedRateDialog =
            !hasRatingResult && tips != null && ratingResult?.rating in RATING_VALUES
        val shouldOpenSubmittedTipsDialog = hasRatingResult
        singleEvents.postEvent(
            CloseAndOpenMainScreen(
                shouldOpenRateDialog = shouldOpenRateDialog,
                shouldOpenSubmittedRateDialog = shouldOpenSubmittedRateDialog,
                shouldOpenSubmittedTipDialog = shouldOpenSubmittedTipsDialog
            )
        )
    }

    private fun fetchOrderFinishEntity() {
        launch {
            // The token is passed as the order id.
            onOrderFinishLoaded(
                tipsAndRatingInteractor.getOrderFinishEntityById(
                    orderId = orderFinishedData.token
                )
            )
        }
    }

    private fun showRatingDialog() {
        val shouldOpenRateDialog =
            appPrefs.isSessionExpired && ratingResult?.rating == FIVE_STARS_VALUE
        if (orderFinishedData.orderEvent.isHistory) {
            showRateDialog(shouldOpenRateDialog)
        } else {
            showTipsDialog(shouldOpenRateDialog)
        }
    }

    override fun createState() = TipsAndRatingScreenState(TipsAndRatingState.Initial)

    companion object {
        private const val TIPS_AND_RATING_VIEW_MODEL_ORDER_FINISH_DATA_ARG_KEY =
            "tips_and_rating_view_model_order_finish_data_arg_key"
        private const val RATING_STAR_COUNT = 5
        private const val FIVE_STARS_VALUE = 5

        // Ratings for which the submitted rating dialog is shown after tips
        private val RATING_VALUES = arrayOf(4, 5)
    }

    private class StateHandleArgumentDelegate(
        private val stateHandle: SavedStateHandle,
        private val key: String
    ) : ReadOnlyProperty<Any, OrderFinishedData> {
        /**
         * Throws IllegalArgumentException if the key is absent or null. The init block reads it
         * first, so construction fails without the argument.
         */
        override fun getValue(thisRef: Any, property: KProperty<*>): OrderFinishedData {
            return requireNotNull(stateHandle.get<OrderFinishedData>(key)) {
                "argument with key $key is empty"
            }
        }
    }
}
