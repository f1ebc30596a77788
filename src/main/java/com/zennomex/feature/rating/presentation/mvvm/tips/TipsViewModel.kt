/*
 * Drives the tips selection screen. The initial state comes from the argument tips, and choosing a
 * tip sets the selected amount and the bottom button's look. A bottom button click submits that
 * amount for the order through the interactor. Outcomes go out as one-shot events: a close
 * carrying the amount on success, an empty result on skip, or a message on failure. Arguments come
 * from the saved state handle through a delegate that throws if they are absent, so the handle
 * must hold them before state is first built.
 */
package com.zennomex.feature.rating.presentation.mvvm.tips

import androidx.lifecycle.SavedStateHandle
import payment.errors.PaymentError
import text.format.ApiErrorMessages
import com.zennomex.core.ui.mvvm.BaseViewModel
import com.zennomex.designsystem.button.ButtonComponent
import feature.rating.tips.TipsSelectionMapper
import app.order.interactor.OrderTipsInteractor
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.rating.notifications.NotificationDefaults
import app.core.resources.ResourceProvider
import app.rating.di2.TipsState
import strings.StringRes

class TipsViewModel(
    stateHandle: SavedStateHandle,
    private val tipsViewModelStateFactory: TipsSelectionMapper,
    private val orderTipsInteractor: OrderTipsInteractor,
    private val payItemsFactory: NotificationDefaults,
    private val resourceUtils: ResourceProvider,
    private val apiErrorUtils: ApiErrorMessages
) : BaseViewModel<TipsState>() {

    /**
     * Holds the running submit so that repeated clicks cannot start a second request.
     */
    private var bottomButtonJob: Job? = null

    /**
     * Stays null while no tip is chosen, and a button click is then ignored.
     */
    private var selectedTipsAmount: Int? = null

    /**
     * Each access reads the saved state handle again.
     */
    private val tipsArgs: TipsArgs by TipsArgsDelegate(stateHandle, TIPS_VIEW_MODEL_ARGS_KEY)

    override fun createState(): TipsState =
        tipsViewModelStateFactory.createTipsSelection(tipsArgs.relevantTips)

    fun onBottomButtonClick() {
        val tipsAmount = selectedTipsAmount ?: return

        // A click while a submit is still running does nothing; a new job starts only after the
        // previous one has finished.
        if (bottomButtonJob?.isActive == true) return

        bottomButtonJob = launch {
            // The button shows loading until the response arrives, and both outcome paths reset it
            // to default.
            postState(
                requireState().copy(
                    bottomButtonState = ButtonComponent.ButtonState.LOADING,
                    updateTipSelectionList = false
                )
            )
            val response = with(tipsArgs) {
                orderTipsInteractor.setTips(
                    orderId,
                    cityId,
                    firstPaymentType,
                    firstPaymentPrice,
                    tipsAmount,
                    isOrderActive
                )
            }
            if (response.isOk) {
                publishTipsSuccess(tipsAmount)
            } else {
                // The error may be null, and showError then falls back to a generic title.
                showError(response.error)
            }
        }
    }

    fun skipTips() {
        // A result with a null amount tells the caller no tip was set.
        singleEvents.post(TipsEvent.CloseWithResult(TipsResult()))
    }

    fun onTipSelected(tag: Any, isChecked: Boolean) {
        // For example, checking tag 100 selects 100 and gives a default primary button, while
        // unchecking or a non-Int tag clears the selection and gives a disabled secondary button.
        val tipsAmount = if (tag is Int && isChecked) {
            tag
        } else {
            null
        }

        selectedTipsAmount = tipsAmount

        val currentState = requireState()
        val newState = currentState.copy(
            bottomButtonState = if (tipsAmount != null) {
                ButtonComponent.ButtonState.DEFAULT
            } else {
                ButtonComponent.ButtonState.DISABLED
            },
            bottomButtonType = if (tipsAmount != null) {
                ButtonComponent.ButtonType.PRIMARY
            } else {
                ButtonComponent.ButtonType.SECONDARY
            },
            updateTipSelectionList = false
        )
        postState(newState)
    }

    private fun showError(apiError: PaymentError?) {
        val currentState = requireState()
        postState(currentState.copy(updateTipSelectionList = false, bottomButtonState = ButtonComponent.ButtonState.DEFAULT))

        // The error-specific text is used when an error object exists; the subtitle is always the
        // generic one.
        val message = apiError?.let { apiErrorUtils.getMessageForApiError(it) }
            ?: resourceUtils.getString(StringRes.TIPS_ERROR_TITLE)
        val submessage = resourceUtils.getString(StringRes.TIPS_ERROR_SUBTITLE)

        singleEvents.post(TipsEvent.ShowMessage(message, submessage))
    }

    private fun publishTipsSuccess(tipsAmount: Int) {
        val currentState = requireState()
        postState(currentState.copy(updateTipSelectionList = false, bottomButtonState = ButtonComponent.ButtonState.DEFAULT))
        val result = TipsResult(
            tipsAmount = tipsAmount
        )

        singleEvents.post(TipsEvent.CloseWithResult(result))
    }

    // Reads the screen arguments from the saved state and fails if they are missing.
    private class TipsArgsDelegate(
        private val savedStateHandle: SavedStateHandle,
        private val key: String
    ) : ReadOnlyProperty<Any, TipsArgs> {
        override fun getValue(thisRef: Any, property: KProperty<*>): TipsArgs =
            savedStateHandle.get<TipsArgs>(key)
                ?: throw IllegalArgumentException("argument with key $key is empty")
    }

    companion object {
        private const val TIPS_VIEW_MODEL_ARGS_KEY = "tips_view_model_args_arg_key"
    }
}
