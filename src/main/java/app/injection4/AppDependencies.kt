/*
 * Lists five getters for objects shared across the app; an implementation is what
 * NotificationHandleInjector.Factory.create receives.
 */
package app.injection4

import app.order.domain.OrderRepository
import app.order.interactor.OrderReceiptInteractor
import app.driverphone.DriverPhoneProvider
import app.helpers.DeviceHelper
import app.settings.AppPreferences

interface AppDependencies {
    /**
     * Go by return types, not getter names: this one supplies an OrderReceiptInteractor.
     */
    fun getDispatchers(): OrderReceiptInteractor
    fun appPrefs(): AppPreferences
    fun getConnectivity(): DriverPhoneProvider
    fun getAuthStorage(): OrderRepository
    fun getSessionProvider(): DeviceHelper
}
