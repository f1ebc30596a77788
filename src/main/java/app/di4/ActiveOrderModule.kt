/*
 * Supplies the root graph with the active-order notification watcher. It builds the watcher by
 * hand, passing the eight injected collaborators straight to its constructor in the same order
 * they arrive.
 */
package app.di4

import android.content.Context
import app.device.PriceFormatter
import app.driver2.DriverInteractor
import app.informationscreen.di.OrderService
import app.core3.ResourceProvider
import app.lifecycle.AppLifecycleObservable
import app.log.TaggedLogger
import app.settings.AppPreferences
import com.zennomex.service.activeorder.OrderForegroundNotificationWatcher
import dagger.Module
import dagger.Provides

@Module
abstract class ActiveOrderModule {

    companion object {
        /**
         * This provider has no scope, so Dagger builds a new watcher for every injection point
         * that requests one instead of sharing a single instance.
         */
        @Provides
        fun createActiveOrderService(
            context: Context,
            orderInteractor: OrderService,
            driversInteractor: DriverInteractor,
            resourceUtils: ResourceProvider,
            priceFormat: PriceFormatter,
            appLifecycleObservable: AppLifecycleObservable,
            logger: TaggedLogger,
            appPrefs: AppPreferences
        ): OrderForegroundNotificationWatcher {
            return OrderForegroundNotificationWatcher(
                context,
                orderInteractor,
                driversInteractor,
                resourceUtils,
                priceFormat,
                appLifecycleObservable,
                logger,
                appPrefs
            )
        }
    }
}
