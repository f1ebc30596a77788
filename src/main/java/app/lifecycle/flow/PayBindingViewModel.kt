/*
 * View model for the pay-binding screen, whose state flow is built from the stored session state
 * and passed through the effect handler. It refuses to exist unless storage currently holds a
 * success outcome.
 */
package app.lifecycle.flow

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import payment.spay.WrongOutcomeStateException
import spay.sdk.R

class PayBindingViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: DataContract,
    private val reducer: SPaySdkReducer,
    sPayStorage: PrefsStorage,
) : BaseViewModel(metricFacade, sPayDataContract, reducer) {
    override val errorTitleRes: Int = R.string.spay_pay_binding_default_error_title_text
    /**
     * WhileSubscribed keeps the upstream chain running only while collectors are attached.
     */
    public override val state =
        EffectHandler(StateFlowAdapter(StateMachine(sPayStorage.sessionState)), this)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), errorTitleRes)

    /**
     * Throwing from init makes construction itself fail, so no instance exists for a non-success
     * stored state.
     */
    init {
        if (sPayStorage.current().state !is SuccessState) {
            throw WrongOutcomeStateException(sPayStorage.current().toString())
        }
    }
}
