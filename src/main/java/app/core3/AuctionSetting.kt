/*
 * Answers questions about the device and app state for other code: memory size, device id, current
 * time, foreground state, screen, location and network, plus opening the dialer. Each getter reads
 * DeviceInfo, the Context's system services or AppLifecycleObservable when it is called. The
 * memory check is the exception: it is computed once and then kept. Location and dialing failures
 * are logged or shown as a toast instead of being thrown.
 */
package app.core3

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.view.WindowManager
import android.widget.Toast
import app.errorlogging.ErrorLogger
import app.device3.DeviceInfo
import app.lifecycle.AppLifecycleObservable
import app.res.ResourceIdsExtra
import com.instacart.library.truetime.TrueTime
import logging.Logger2
import java.io.File
import java.math.BigInteger
import java.security.SecureRandom

class AuctionSetting(
    private val deviceInfo: DeviceInfo,
    private val context: Context,
    private val appLifecycleObservable: AppLifecycleObservable,
    private val errorLogger: ErrorLogger
) {
    /**
     * Computed on first read and then cached for the object's lifetime, so later changes to memory
     * info are not seen.
     */
    private val hasEnoughMemory: Lazy<Boolean> = createMemory()
    private val startedActivityCount: Int
        get() = appLifecycleObservable.getActivityCount()

    private fun createMemory(): Lazy<Boolean> {
        return lazy { checkTotalMemory() }
    }

    private fun checkTotalMemory(): Boolean {
        // Missing memory info counts as not enough. Otherwise total memory must reach
        // MIN_TOTAL_MEMORY_BYTES, and exactly that amount passes.
        val info = deviceInfo.memoryInfo ?: return false
        return info.totalMem >= MIN_TOTAL_MEMORY_BYTES
    }

    val storedDeviceId: String?
        get() = deviceInfo.androidId

    val deviceId: String
        get() = deviceInfo.androidId ?: BigInteger(130, SecureRandom()).toString(32)

    val cacheDirectory: File
        get() = context.cacheDir


    fun getCurrentTimeMillis(): Long {
        // Uses TrueTime only after it has been initialized; before that it falls back to the
        // device clock.
        return if (TrueTime.isInitialized()) TrueTime.now().time
        else System.currentTimeMillis()
    }

    fun getIsAppInForeground(): Boolean {
        // Counts as foreground while at least one activity is reported as started.
        return startedActivityCount > 0
    }

    fun getIsScreenOn(): Boolean {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        if (windowManager != null) {
            val display = windowManager.defaultDisplay
            if (display != null) {
                return display.state == 2 // Display.STATE_ON
            }
        }
        return false
    }

    fun getIsLocationEnabled(): Boolean {
        val locationManager =  context.getSystemService(Context.LOCATION_SERVICE)
                as LocationManager?
        if (locationManager == null) {
            errorLogger.logMessage("Fail to check location services availability: location manager is null")
            return false
        }
        var gpsEnabled = false
        var networkEnabled = false
        try {
            // If the GPS check succeeds and the network check then throws, the GPS result still
            // counts. Either provider being on is enough for true.
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            errorLogger.logMessage("Fail to check location services availability: $e")
            Logger2.logException(e)
        }
        return gpsEnabled || networkEnabled
    }

    val isNetworkConnected: Boolean
        get() = deviceInfo.isNetworkConnected()

    fun dialPhone(phoneNumber: String) {
        try {
            // The dial action opens the dialer with the number filled in and places no call.
            // NEW_TASK lets a non-activity Context start it.
            val intent = Intent("android.intent.action.DIAL")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse("tel:$phoneNumber")
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger2.logException(e)
            // The toasts use the application context, so they do not depend on an activity.
            Toast.makeText(
                context.applicationContext,
                ResourceIdsExtra.noDialerApp,
                Toast.LENGTH_SHORT
            ).show()
        } catch (e: SecurityException) {
            Logger2.logException(e)
            Toast.makeText(
                context.applicationContext,
                ResourceIdsExtra.dialPermissionDenied,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private companion object {
        // 3 GiB
        const val MIN_TOTAL_MEMORY_BYTES = 3221225472L
    }

}
