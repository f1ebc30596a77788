/*
 * Collects device and app helpers built on one injected Context, DeviceInfo and ErrorLogger:
 * device id lookup, the cache directory, a clock that prefers TrueTime, a location-services check
 * and a dialer launcher. The public methods are independent and keep no state between calls. The
 * location check and the dialer catch their expected exceptions and report them through Timber,
 * the error logger or a toast instead of throwing.
 */
package app.core.resources

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.widget.Toast
import app.lifecycle.AppLifecycleObservable
import com.instacart.library.truetime.TrueTime
import common.StringRes
import app.device3.DeviceInfo
import errorlog.ErrorLogger
import java.io.File
import java.math.BigInteger
import java.security.SecureRandom
import timber.log.Timber

class AppUtils constructor(
    private val deviceInfo: DeviceInfo,
    private val context: Context,
    private val appLifecycleObservable: AppLifecycleObservable,
    private val errorLogger: ErrorLogger
) {

    private val isHighMemoryDevice: Boolean by lazy {
        deviceInfo.memoryInfo?.totalMem?.let { totalMemory ->
            totalMemory >= 3L * 1024L * 1024L * 1024L // Total memory >= 3GB
        } ?: false
    }

    fun getOrCreateDeviceId(): String {
        // Without an Android id this returns a fresh random 130-bit number in base 32, up to 26
        // characters; it is not stored, so repeated calls give different ids.
        return deviceInfo.androidId ?: BigInteger(130, SecureRandom()).toString(32)
    }

    fun getStoredDeviceId(): String? {
        return deviceInfo.androidId
    }

    fun getCacheDirectory(): File {
        return context.cacheDir
    }

    fun getCurrentTimeMillis(): Long {
        // Uses TrueTime's network-synced clock once it is initialized, otherwise the device clock;
        // an exception from TrueTime.now() is not caught here, while
        // TrueTimeProvider.currentTimeMillis falls back to the device clock.
        return if (TrueTime.isInitialized()) {
            TrueTime.now().time
        } else {
            System.currentTimeMillis()
        }
    }

    fun isLocationEnabled(): Boolean {
        return context.getSystemService(Context.LOCATION_SERVICE)?.let { service ->
            val locationManager = service as LocationManager
            // Both flags start false, so a provider check that throws counts as disabled; a GPS
            // result read before a network-provider failure is kept.
            var gpsEnabled = false
            var networkEnabled = false
            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (ex: Exception) {
                errorLogger.logMessage("Fail to check location services availability: $ex")
                Timber.e(ex)
            }
            gpsEnabled || networkEnabled
        } ?: false
            .also {
                errorLogger.logMessage("Fail to check location services availability: location manager is null")
            }
    }

    fun isRooted(): Boolean {
        // Its callers read it as "the network is available" (DeviceHelper.isNetworkAvailable, the offline texts).
        return deviceInfo.isNetworkConnected()
    }

    fun dialPhone(phoneNumber: String) {
        try {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                // NEW_TASK lets a non-Activity context start the dialer; a missing dialer or a
                // denied permission shows a toast instead of throwing.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                data = Uri.parse("tel:$phoneNumber")
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e)
            Toast.makeText(context.applicationContext, StringRes.dialerNotFound, Toast.LENGTH_SHORT).show()
        } catch (e: SecurityException) {
            Timber.e(e)
            Toast.makeText(context.applicationContext, StringRes.dialNotPermitted, Toast.LENGTH_SHORT).show()
        }
    }

    private companion object
}
