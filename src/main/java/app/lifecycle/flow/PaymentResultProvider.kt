/*
 * Dagger factory that assembles a PaymentResultHandler from a repository, an SPaySdkReducer, a
 * fraud-monitoring handler and a FeaturesHandler. Each dependency is pulled from its provider on
 * every get call, so each call builds a new handler. The result is checked non-null before
 * returning.
 */
package app.lifecycle.flow

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class PaymentResultProvider(
    resultHandlerModule: ResultHandlerModule,
    private val sPayRepositoryProvider: SdkRepositoryProviderHolder,
    private val sPaySdkReducerProvider: Provider<SPaySdkReducer>,
    private val fraudMonResultHandlerProvider: FraudMonHandlerProvider,
    private val featuresHandlerProvider: Provider<FeaturesHandler>
) : Factory<PaymentResultHandler> {
    /**
     * The providers are read in the handler's constructor-argument order, so a change to that
     * parameter list needs matching changes here.
     */
    override fun get(): PaymentResultHandler {
        val sPayRepository = sPayRepositoryProvider.get()
        val sPaySdkReducer = sPaySdkReducerProvider.get()
        val fraudMonResultHandler = fraudMonResultHandlerProvider.get()
        val featuresHandler = featuresHandlerProvider.get()
        return Preconditions.checkNotNullFromProvides(
            PaymentResultHandler(
                sPayRepository,
                sPaySdkReducer,
                fraudMonResultHandler,
                featuresHandler
            )
        )
    }
}
