/*
 * Supplies Dagger bindings for shared core objects. Each @Provides function builds a new instance
 * from the dependency it takes: the cross-city settings interactor, a Context or a Logger.
 * OrderEvents is built with no arguments.
 */
package core.di

import activeorders.ActiveOrdersDiffWatcher
import android.content.Context
import app.configuration.CrossCitySettingsInteractor
import app.order2.CrossCityChecker
import dagger.Module
import dagger.Provides
import logging.Logger
import order.events.OrderEvents
import prefs.AcceleratorPrefs
import prefs.DispatcherPrefs

@Module
interface CoreModule {
    /**
     * The providers sit in a companion object so Dagger can call them without an instance, while
     * CoreModule itself stays an interface.
     */
    companion object CoreProviders {
        @Provides
        fun provideCrossCityChecker(crossCitySettingsInteractor: CrossCitySettingsInteractor): CrossCityChecker {
            return CrossCityChecker(crossCitySettingsInteractor)
        }

        @Provides
        fun provideOrderEvents(): OrderEvents = OrderEvents()

        @Provides
        fun provideDispatcherPrefs(context: Context): DispatcherPrefs {
            return DispatcherPrefs(context)
        }


        @Provides
        fun provideActiveOrdersDiffWatcher(logger: Logger): ActiveOrdersDiffWatcher {
            return ActiveOrdersDiffWatcher(logger)
        }

        @Provides
        fun provideAcceleratorPrefs(context: Context): AcceleratorPrefs = AcceleratorPrefs(context)
    }
}
