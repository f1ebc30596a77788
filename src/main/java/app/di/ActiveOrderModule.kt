/*
 * Builds an OrderForegroundNotificationWatcher from eight collaborators through a factory function
 * on the companion object, so callers never need an instance of the abstract class. Every input
 * goes to the watcher's constructor unchanged.
 */
package app.di

import android.content.Context
import app.core.price.PriceFormatter
import app.core.resources.ResourceProvider
import app.driver.eta.DriverInteractor
import app.lifecycle.AppLifecycleObservable
import app.order.domain.OrderRepository
import app.settings.AppPreferences
import com.zennomex.service.activeorder.OrderForegroundNotificationWatcher
import logging.Logger

abstract class ActiveOrderModule {
    companion object {
        /**
         * Arguments are passed positionally in the listed order, so a change to the watcher's
         * constructor must be mirrored here. Each call returns a new watcher.
         */
        fun createActiveOrderService(
            context: Context,
            orderInteractor: OrderRepository,
            driversInteractor: DriverInteractor,
            resourceUtils: ResourceProvider,
            priceFormat: PriceFormatter,
            appLifecycleObservable: AppLifecycleObservable,
            logger: Logger,
            appPrefs: AppPreferences,
        ): OrderForegroundNotificationWatcher =
            OrderForegroundNotificationWatcher(
                context,
                orderInteractor,
                driversInteractor,
                resourceUtils,
                priceFormat,
                appLifecycleObservable,
                logger,
                appPrefs,
            )
    }
}
