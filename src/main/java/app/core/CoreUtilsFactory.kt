/*
 * Groups static creators for core dependencies: the scheduler provider, a DeviceInfo built from a
 * Context, and a Crashlytics-backed ErrorLogger.
 */
package app.core

import android.content.Context
import app.core.resources.AppSchedulerProvider
import app.core.resources.SchedulerProvider
import app.device3.DeviceInfo
import errorlog.CrashlyticsErrorLogger
import errorlog.ErrorLogger

abstract class CoreUtilsFactory {
    companion object {
        val coreConfig: SchedulerProvider
            get() = AppSchedulerProvider
        /**
         * Nothing here is cached, so each call to these two creators builds a new instance.
         */
        fun createCache(context: Context): DeviceInfo =
            DeviceInfo(context)
        fun createAnalytics(): ErrorLogger = CrashlyticsErrorLogger()
    }
}
