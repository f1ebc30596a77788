/*
 * View model that passes its dependencies to BaseViewModel2, starts with loadingState set to true,
 * and reads the pay strategy once at construction.
 */
package app.lifecycle.flow

import kotlinx.coroutines.flow.MutableStateFlow
import spay.sdk.domain.model.PayStrategy

class SPayViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: DataContract,
    val sPaySdkReducer: SPaySdkReducer,
): BaseViewModel2(
    metricFacade = metricFacade,
    sPayDataContract = sPayDataContract,
    sPaySdkReducer = sPaySdkReducer,
) {

    val loadingState = MutableStateFlow(true)
    /**
     * The cast throws at construction unless the contract is an SPayStateHolder; later changes to
     * payStrategyFlow do not update this value.
     */
    val payStrategy: PayStrategy = (sPayDataContract as SPayStateHolder).payStrategyFlow.value
}
