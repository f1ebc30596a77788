/*
 * Companion factory functions that each build a new order-related object from the one argument
 * they get: a price cache or rate cache from a Context, a diff watcher from a logger, a timing
 * check from cross-city settings, or an event bus from nothing. No state is shared between the
 * calls.
 */
package app.di3

import android.content.Context
import app.log.TaggedLogger
import app.order2.CrossCityChecker as OrderTimingCheck
import app.order.cache.OrderPriceCache
import app.order.cache.OrderRateCache
import app.order.tracking.ActiveOrdersDiffWatcher
import app.configuration.CrossCitySettingsInteractor
import order.events.OrderEventBus

interface UpdateServiceModule {

  companion object {

    fun provideUpdateManager(context: Context): OrderPriceCache {
      return OrderPriceCache(context)
    }

    /**
     * The logger passed in becomes the watcher's only constructor argument.
     */
    fun provideUpdateLogger(
      logger: TaggedLogger
    ): ActiveOrdersDiffWatcher {
      return ActiveOrdersDiffWatcher(logger = logger)
    }

    fun provideOrderTimingCheck(
      crossCitySettingsInteractor: CrossCitySettingsInteractor
    ): OrderTimingCheck {
      return OrderTimingCheck(
        crossCitySettingsInteractor = crossCitySettingsInteractor
      )
    }

    fun provideUpdateStub(): OrderEventBus {
      return OrderEventBus()
    }

    fun provideUpdateStorage(context: Context): OrderRateCache {
        return OrderRateCache(context)
    }
  }
}
