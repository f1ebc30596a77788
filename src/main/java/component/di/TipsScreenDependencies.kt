package component.di

import app.core.resources.ResourceProvider
import app.order.interactor.OrderTipsInteractor
import text.format.ApiErrorMessages

/**
 * What the tips screen's component (ComponentFactoryHolder) takes from the app graph; app.di.AppComponent
 * provides it and TipsFragment finds it through findComponentDependencies.
 */
interface TipsScreenDependencies {
    fun orderTipsInteractor(): OrderTipsInteractor
    fun resourceUtils(): ResourceProvider
    fun apiErrorUtils(): ApiErrorMessages
}
