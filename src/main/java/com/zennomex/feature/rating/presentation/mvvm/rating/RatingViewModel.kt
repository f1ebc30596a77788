/*
 * Runs a rating screen for an order. It reads its arguments from the saved state, keeps the chosen
 * rating, the comment and a toggle flag, and rebuilds the screen state through the items builder
 * off the main thread. The init block registers a router listener for comment-screen results. It
 * then applies any preselected rating, renders, and loads the existing rating only when nothing
 * was preselected. Each change to the rating or the comment re-renders, and the submit button is
 * always derived from `hasRating` and `isCommentRequired`. Results go both to the result holder
 * and out as a single event, and `onCleared` removes the listener.
 */
package com.zennomex.feature.rating.presentation.mvvm.rating

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.core.resources.AppUtils
import app.core.resources.ResourceProvider
import app.core.resources.SchedulerProvider
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.designsystem.button.ButtonComponent.ButtonState
import com.zennomex.designsystem.button.ButtonComponent.ButtonType
import com.zennomex.feature.rating.presentation.entity.rating.RatingResultEntity
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentScreenArgs
import com.zennomex.feature.rating.presentation.mvvm.comment.CommentScreenResult
import screens2.OrderFinishedCommentActivityScreen
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import app.navigation.ResultListener
import app.navigation.ResultRouter
import app.order.interactor.OrderRatingInteractor
import app.provider.SignalSource
import app.auth.di2.RatingItemsBuilder
import app.auth.di2.RatingListModel as RatingUiEntity
import app.rating.notifications.RatingReasonsFormatter
import app.rating.result.RatingResultHolder
import rating.state.ShowToastEvent as ErrorMessage
import rating.state.EstimateButtonState
import rating.state.FragmentResultEvent as RatingResultEvent
import rating.state.RatingState
import rating.state.Orientation as ListOrientation
import resources.R
import rx.subscribeSingle
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class RatingViewModel constructor(
    stateHandle: SavedStateHandle,
    private val ratingInteractor: OrderRatingInteractor,
    private val factory: RatingItemsBuilder,
    private val orderRatingResultHolder: RatingResultHolder,
    private val selectedOrderRatingReasonBuilder: RatingReasonsFormatter,
    private val resourceUtils: ResourceProvider,
    private val appCoreUtils: AppUtils,
    private val router: ResultRouter,
    private val appScheduler: SchedulerProvider,
    private val tagsHintAnimationTriggerEventBus: SignalSource,
) : BaseViewModel<RatingState>() {

    // reads the arguments from the saved state and fails if they are missing
    private val ratingArgs: RatingArgs by object : ReadOnlyProperty<Any, RatingArgs> {
        // No value is cached, so every access to `ratingArgs` reads the state handle again. A
        // missing entry throws `IllegalArgumentException` wherever it is accessed.
        override fun getValue(thisRef: Any, property: KProperty<*>): RatingArgs {
            return requireNotNull(stateHandle.get<RatingArgs>(KEY_RATING_ARGS)) {
                "argument with key $KEY_RATING_ARGS is empty"
            }
        }
    }
    /**
     * This is evaluated once, during construction. The arguments must therefore already be in the
     * state handle, or construction itself throws.
     */
    private val defaultText = ratingArgs.submitButtonText ?: resourceUtils.getString(R.string.rating_submit_button)

    private val routerResultListener = object : ResultListener {
        override fun onResult(resultData: Any) {
            // Any result of another type would throw `ClassCastException` at this cast.
            onCommentResult(resultData as CommentScreenResult)
        }
    }
    /**
     * Set by `onCommentToggled`. When true, the comment condition is met whatever the comment
     * holds.
     */
    private var isChecked: Boolean = false
    private var comment: String? = null
    private var commentFlag = false
    private var isResumed: Boolean = false
    private var hintTriggered: Boolean = false
    private var submitJob: Job? = null
    private var loadJob: Job? = null
    /**
     * Zero means no rating has been chosen, and `hasRating` checks exactly this.
     */
    private var rating: Int = 0

    init {
        router.addListener(COMMENT_RESULT_KEY, routerResultListener)
        onCreated()
        // The rating is set before the first render so that the initial item list already shows
        // it.
        ratingArgs.preselectedRating?.toInt()?.let {
            rating = it
        }
        renderState()
        // With a preselection the stored rating is never fetched, so it cannot replace the given
        // value.
        if (ratingArgs.preselectedRating == null) {
            loadOrderRating()
        }
    }

    override fun createState(): RatingState {
        // Builds a state holding only the rating bar, without comment or reasons.
        return createState(
            factory.buildRatingBarOnly(
                ratingArgs.title,
                ratingArgs.isRatingBarVisible,
                ratingArgs.preselectedRating,
                ratingArgs.isTipsReasons
            )
        )
    }

    private fun createState(ratingUiEntity: RatingUiEntity): RatingState {
        return RatingState(
            data = ratingUiEntity,
            estimateButtonState = createButton(false),
            isBottomSheetExpanded = ratingArgs.listOrientation.isVertical && hasRating()
        )
    }

    private fun createDisabledButton(): EstimateButtonState {
        return EstimateButtonState(
            ButtonType.SECONDARY,
            ButtonState.DISABLED,
            defaultText
        )
    }

    private fun createButton(isLoading: Boolean): EstimateButtonState {
        // Enabled only with a rating and a met comment condition. For example, a mandatory reason,
        // the toggle off and comment "  " give the disabled secondary button.
        return if (!hasRating() || !isCommentRequired()) createDisabledButton() else createPrimaryButton(isLoading)
    }

    private fun createPrimaryButton(isLoading: Boolean): EstimateButtonState {
        return EstimateButtonState(
            ButtonType.PRIMARY,
            if (isLoading) ButtonState.LOADING else ButtonState.DEFAULT,
            defaultText
        )
    }

    private fun loadOrderRating() {
        // Returns early while a load is running, so two loads never overlap.
        if (loadJob?.isActive == true) return
        loadJob = viewModelScope.launch {
            val ratingEntity = ratingInteractor.getRatingDetails(ratingArgs.orderId)
            // The check `rating == 0` keeps a value the user picked during the load from being
            // overwritten.
            if (ratingEntity.hasRating && ratingEntity.isOk && rating == 0) {
                setRating(ratingEntity.rating.toInt())
            }
        }
    }

    private fun onReasonsChanged(collectedRatingReasons: List<String>) {
        // nothing to do here
    }

    private fun onCreated() {
        // nothing to do here
    }

    private fun onCommentResult(result: CommentScreenResult) {
        comment = result.text
        commentFlag = result.supportRequired
        // Re-rendering rebuilds the items with the new comment and recomputes the button.
        renderState()
    }

    private val isHintEligible: Boolean
        get() = (!ratingArgs.listOrientation.isVertical && rating != 0) || ratingArgs.isTipsReasons

    private fun triggerTagsHint() {
        // Fires at most once per instance, and only after `onTagsHintReady`. A rating chosen
        // earlier still triggers the hint, because `onTagsHintReady` calls this again.
        if (!hintTriggered && isHintEligible && isResumed) {
            hintTriggered = true
            tagsHintAnimationTriggerEventBus.signal()
        }
    }

    private fun renderState() {
        // Captures the current rating, builds the items on the IO scheduler and delivers the new
        // state on the main thread. Errors are only logged, and the previous state stays in place.
        val itemsDisposable = rating.let { rating ->
            factory.buildRatingItems(
                ratingArgs.title,
                comment,
                ratingArgs.orderFinishEntity.ratingReasons,
                rating,
                ratingArgs.isRatingBarVisible,
                ListOrientation.valueOf(ratingArgs.listOrientation.name),
                ratingArgs.preselectedRating,
                ratingArgs.isTipsReasons
            )
                .map { brandInfoUiEntity ->
                    createState(brandInfoUiEntity)
                }
                .subscribeOn(appScheduler.ioScheduler())
                .observeOn(appScheduler.mainThreadScheduler())
                .subscribeSingle(this::setState, Logger::e)
        }
        // Tied to the base class so the subscription is disposed with the view model.
        addDisposable(itemsDisposable)
    }

    private fun hasRating(): Boolean = rating != 0

    // length of the comment is checked for whitespaces only
    private fun isCommentRequired(): Boolean {
        // With a mandatory reason and the toggle off, comment null or "" gives false, and "ok"
        // gives true.
        return if (!ratingArgs.isReasonMandatory || isChecked) {
            true
        } else {
            val commentNotNull = comment
            commentNotNull != null &&
                !commentNotNull.isBlank()
        }
    }

    private fun postRatingResult(rating: Int?) {
        // A null rating marks a skip. The same entity goes to the shared holder and to the screen
        // as a one-time event.
        val resultEntity = RatingResultEntity(ratingArgs.orderId, rating)
        orderRatingResultHolder.postRatingResult(resultEntity)
        singleEvents.post(RatingResultEvent(resultEntity))
    }

    fun onTagsHintReady() {
        // Marks the view as ready and retries a hint that was waiting for this point.
        isResumed = true
        triggerTagsHint()
    }

    fun onCommentToggled(isChecked: Boolean) {
        this.isChecked = isChecked
        // Only the button is recomputed. The item list is left unchanged because the comment did
        // not change.
        postState(requireState().copy(estimateButtonState = createButton(false)))
    }

    fun onSkipClicked() {
        // Publishes a null rating, the same as submitting with no rating set.
        postRatingResult(null)
    }

    fun onCommentClicked() {
        // Opens the comment screen prefilled with the current text and flag. The reply arrives
        // through the listener registered in init.
        val args = CommentScreenArgs(
            hint = resourceUtils.getString(R.string.rating_comment_hint),
            text = comment,
            supportRequired = commentFlag
        )
        router.navigateTo(OrderFinishedCommentActivityScreen(args))
    }

    fun setRating(rating: Int) {
        // Repeating the same value causes no re-render and no hint.
        if (rating == this.rating) return
        this.rating = rating
        renderState()
        triggerTagsHint()
    }

    fun submitRating(selectedRatingReasons: Set<String>?) {
        // A null selection is treated as an empty set before flattening.
        val collectedRatingReasons = selectedOrderRatingReasonBuilder.flattenReasons(
            selectedRatingReasons ?: setOf()
        )
        onReasonsChanged(collectedRatingReasons)
        // Without a rating the submission becomes a skip and nothing is sent.
        if (hasRating()) {
            val selectedOrderRatingReasons = selectedOrderRatingReasonBuilder.collectReasons(
                ratingArgs.orderFinishEntity.ratingReasons,
                collectedRatingReasons,
                comment,
                rating
            )
            // A second tap while a submission is running is ignored. The reasons above are still
            // computed first.
            if (submitJob?.isActive == true) return
            submitJob = viewModelScope.launch {
                // The button shows loading during the call and returns to its normal state after
                // it, whatever the outcome.
                postState(requireState().copy(estimateButtonState = createButton(true)))
                val result = ratingInteractor.rateOrder(
                    ratingArgs.orderId,
                    ratingArgs.orderCityId,
                    rating.toFloat(),
                    selectedOrderRatingReasons.joinToString(separator = RATING_REASONS_DELIMITER)
                )
                postState(requireState().copy(estimateButtonState = createButton(false)))
                if (result.isOk) {
                    postRatingResult(rating)
                } else if (appCoreUtils.isRooted()) {
                    val errorText = result.error?.message?.takeIf { it.isNotEmpty() }
                        ?: resourceUtils.getString(R.string.rating_error_default)
                    singleEvents.post(ErrorMessage(errorText))
                } else {
                    singleEvents.post(ErrorMessage(resourceUtils.getString(R.string.rating_error)))
                }
            }
        } else {
            postRatingResult(null)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // This matches the `addListener` in init, so the router stops calling into this cleared
        // instance.
        router.removeListener(COMMENT_RESULT_KEY, routerResultListener)
    }

    companion object {
        /**
         * The key under which comment-screen results are delivered to `routerResultListener`.
         */
        const val COMMENT_RESULT_KEY = 1
        /**
         * The state-handle key from which `ratingArgs` reads the screen arguments.
         */
        const val KEY_RATING_ARGS = "rating_args_key"

        const val RATING_REASONS_DELIMITER = ", "
    }
}
