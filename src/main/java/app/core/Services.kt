/*
 * Companion factory functions for core services. getCoreApi returns the shared
 * SchedulerProviderImpl object. createStorage and createTracker build a new DeviceInfo or
 * CrashlyticsErrorLogger on every call.
 */
package app.core

import android.content.Context
import app.core3.SchedulerProvider
import app.core3.SchedulerProviderImpl
import app.device3.DeviceInfo
import app.errorlogging.CrashlyticsErrorLogger
import app.errorlogging.ErrorLogger

abstract class Services {

    companion object ServicesFactory {
        fun getCoreApi(): SchedulerProvider {
            return SchedulerProviderImpl
        }

        fun createStorage(context: Context): DeviceInfo {
            return DeviceInfo(context)
        }


        fun createTracker(): ErrorLogger {
            return CrashlyticsErrorLogger()
        }

    }
}
