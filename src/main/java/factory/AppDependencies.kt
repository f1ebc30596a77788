/*
 * Five dependency accessors that NotificationComponent.Factory.create receives. The return type,
 * not the method name, says what each accessor yields.
 */
package factory

import app.order.interactor.OrderActions
import app.settings.AppPreferences
import app.informationscreen.di.OrderService
import app.order.helpers.SystemActionsHelper
import app.settings.utils.CallUtils

interface AppDependencies {
    fun appPrefs(): AppPreferences
    fun getOrderRepository(): SystemActionsHelper
    fun getDeviceInfo(): OrderActions
    fun getErrorReporter(): OrderService
    fun getConnectivity(): CallUtils
}
