/*
 * Decides what follows a finished order: an order-finish sheet, a rating sheet, or closing the
 * screen with flags for rate dialogs and thanks feedback. Input is the OrderFinishedData read from
 * the SavedStateHandle. On construction, init either closes at once or loads the order-finish
 * entity and starts collecting tips and rating results. The loaded entity, the tips and the rating
 * result are kept in mutable fields that later events read. While the entity is still null, sheets
 * that need it are not posted. All navigation leaves as single events.
 */
package com.zennomex.feature.rating.presentation.mvvm

import androidx.lifecycle.SavedStateHandle
import app.client2.ProfileSettings
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.feature.rating.domain.entity.OrderFinishEntity
import com.zennomex.feature.rating.domain.entity.OrderFinishedData
import com.zennomex.feature.rating.presentation.entity.rating.RatingResultEntity
import com.zennomex.feature.rating.presentation.mvvm.rating.RatingArgs
import app.rating.OrderFinishTimeChecker as OrderFinishLiteInteractor
import app.rating.OrderFinishInteractor as TipsAndRatingInteractor
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import feature.rating.Orientation
import app.screen3.ScreenType as OrderEvent
import app.settings.AppPreferences
import app.core.resources.ResourceProvider
import app.rating.result.RatingResultHolder
import strings.StringRes
import app.rating.finish2.OrderFinishSubmitController
import app.rating.finish.CloseAndBackToHistory
import app.rating.finish.CloseAndOpenMainScreen
import app.rating.finish.OpenOrderFinishBottomSheet
import app.rating.finish.OpenRatingBottomSheetEvent
import app.feature.rating.TipsAndRatingState as TipsAndRatingScreenState
import order.finish.OrderFinishFormatter
import app.features.FeatureFlags as RatingFeatureToggle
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

    /**
     * Reads the argument from the state handle on every access rather than caching it.
     */
    private val orderFinishedDataDelegate = StateHandleArgumentDelegate(
        stateHandle = stateHandle,
        key = TIPS_AND_RATING_VIEW_MODEL_ORDER_FINISH_DATA_ARG_KEY
    )

    /**
     * init reads this first, so a missing argument makes construction fail.
     */
    private val orderFinishedData: OrderFinishedData by orderFinishedDataDelegate

    /**
     * Null until the submit controller emits. A non-null value enables tips-reasons rating and the
     * thanks flags.
     */
    private var tips: Int? = null

    private var orderFinishEntity: OrderFinishEntity? = null

    /**
     * Latest result from the holder, or null if none has arrived.
     */
    private var ratingResult: RatingResultEntity? = null

    init {
        // The expiry check applies only outside history. When the finish date has expired, the
        // screen closes without loading the entity, and neither flow is collected.
        if (!orderFinishedData.openFromType.isHistory() &&
            orderFinishLiteInteractor.isOrderFinishDateExpired(orderFinishedData.orderFinishedDate)
        ) {
            showRatingDialog()
        } else {
            fetchOrderFinishEntity()
            // Both flows are launched in this view model's own scope.
            observeTipsAndRating()
        }
    }

    private fun observeTipsAndRating() {
        orderFinishSubmitController
            .tips
            .onEach {
                // Stored before the handler runs, because onTipsStateChanged and the dialog flags
                // read the field rather than the emitted value.
                tips = it
                onTipsStateChanged()
            }
            .launchIn(this)

        orderRatingResultHolder
            .resultFlow()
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
        // While the entity is unloaded or has rating disabled, a tips emission closes the screen
        // instead of reopening the rating sheet.
        if (orderFinishEntity?.ratingEnabled == true) {
            showRatingScreen(isLiteOrderFinish = false)
        } else {
            showRatingDialog()
        }
    }

    private fun showOrderFinish() {
        orderFinishEntity?.let {
            singleEvents.post(
                OpenOrderFinishBottomSheet(
                    orderFinishedData = orderFinishedData,
                    orderFinishEntity = it
                )
            )
        }
    }

    private fun resolveOrientation(isTipsReasonsRating: Boolean) = when {
        // Horizontal when the new-tags toggle is on or in tips-reasons mode, vertical otherwise.
        ratingFeatureToggle.isRatingV2NewTagsEnabled || isTipsReasonsRating -> {
            Orientation.HORIZONTAL
        }
        else -> Orientation.VERTICAL
    }

    private fun showRatingScreen(isLiteOrderFinish: Boolean) {
        orderFinishEntity?.let {
            // Tips-reasons mode needs the toggle plus any tips value. In that mode the submit text
            // comes from rate_star_title, five stars are preselected, the rating bar is hidden and
            // a reason is mandatory.
            val isTipsReasonsRating = ratingFeatureToggle.isRatingV2TipsReasonsEnabled &&
                tips != null
            val title = StringRes.rate_star_title.takeIf { isTipsReasonsRating }
            val starTitle = title?.let { resId ->
                resourceUtils.getString(resId)
            }
            val maxStars = RATING_STAR_COUNT.takeIf { isTipsReasonsRating }
            // Only the lite sheet gets a title, built from the finish date and the client name.
            val ratingItetm = if (isLiteOrderFinish) {
                ratingTitleFactory.format(orderFinishedData.orderFinishedDate, clientInteractor.name)
            } else {
                null
            }
            // Examples: APP_OPEN with a lite sheet becomes APP_OPEN_LITE. APP_OPEN without a lite
            // sheet stays APP_OPEN. Any other type is kept as is.
            val orderEvent = orderFinishedData.openFromType.takeIf {
                it != OrderEvent.APP_OPEN || !isLiteOrderFinish
            } ?: OrderEvent.APP_OPEN_LITE
            val rateOrderArgs = RatingArgs(
                orderId = orderFinishedData.orderId,
                orderCityId = orderFinishedData.cityId,
                openFromType = orderEvent,
                title = ratingItetm,
                submitButtonText = starTitle,
                isRatingBarVisible = !isTipsReasonsRating,
                listOrientation = resolveOrientation(isTipsReasonsRating),
                orderFinishEntity = it,
                preselectedRating = maxStars,
                isReasonMandatory = isTipsReasonsRating,
                isTipsReasons = isTipsReasonsRating,
                rateChange = false
            )
            singleEvents.post(
                OpenRatingBottomSheetEvent(
                    ratingData = rateOrderArgs
                )
            )
        }
    }

    private fun onOrderFinishLoaded(newOrderFinishEntity: OrderFinishEntity) {
        this.orderFinishEntity = newOrderFinishEntity
        // The state is set before either sheet event is posted.
        setState(TipsAndRatingScreenState(RatingScreenState.OrderFinished))
        // Lite means the screen was not opened from history and the order finished over an hour
        // ago. A lite order goes straight to the rating sheet, and every other order gets the
        // finish sheet.
        val isLiteSupported = !orderFinishedData.openFromType.isHistory() &&
            orderFinishLiteInteractor.isOrderFinishedOverHourAgo(orderFinishedData.orderFinishedDate)
        if (isLiteSupported) {
            showRatingScreen(isLiteOrderFinish = true)
        } else {
            showOrderFinish()
        }
    }

    /**
     * True only when the toggle is on and both tips and a rating result have arrived.
     */
    private val hasRatingResult: Boolean
        get() = ratingFeatureToggle.isRatingV2TipsReasonsEnabled &&
            tips != null &&
            ratingResult != null

    private fun showRateDialog(shouldOpenRateDialog: Boolean) {
        singleEvents.post(
            CloseAndBackToHistory(
                isOpenRateDialog = shouldOpenRateDialog,
                isShowFinishThanksToast = hasRatingResult,
                rating = ratingResult?.rating
            )
        )
    }

    private fun showTipsDialog(shouldOpenRateDialog: Boolean) {
        val shouldOpenSubmittedRateDialog =
            !hasRatingResult && tips != null && ratingResult?.rating in RATING_VALUES
        val shouldOpenSubmittedTipsDialog = hasRatingResult
        singleEvents.post(
            CloseAndOpenMainScreen(
                isOpenRateDialog = shouldOpenRateDialog,
                isShowFinishThanksAnimation = shouldOpenSubmittedRateDialog,
                isShowFinishThanksToast = shouldOpenSubmittedTipsDialog
            )
        )
    }

    private fun fetchOrderFinishEntity() {
        // When the interactor returns, its result goes straight to onOrderFinishLoaded.
        launch {
            onOrderFinishLoaded(
                tipsAndRatingInteractor.getOrderFinishData(
                    orderId = orderFinishedData.orderId
                )
            )
        }
    }

    private fun showRatingDialog() {
        // True only for an expired session with a rating of exactly 5. A null rating gives false.
        val shouldOpenRateDialog =
            appPrefs.isSessionExpired && ratingResult?.rating == FIVE_STARS_VALUE
        // Opened from history, the screen returns there. Otherwise it closes to the main screen.
        if (orderFinishedData.openFromType.isHistory()) {
            showRateDialog(shouldOpenRateDialog)
        } else {
            showTipsDialog(shouldOpenRateDialog)
        }
    }

    /**
     * Idle until the order-finish entity loads and the state becomes OrderFinished.
     */
    override fun createState() = TipsAndRatingScreenState(RatingScreenState.Idle)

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
        override fun getValue(thisRef: Any, property: KProperty<*>): OrderFinishedData {
            // Throws IllegalArgumentException naming the key when the handle has no value for it.
            return requireNotNull(stateHandle.get<OrderFinishedData>(key)) {
                "argument with key $key is empty"
            }
        }
    }
}
