/*
 * Gathers device facts from Android system services. The telephony and location managers, the OS
 * release and ANDROID_ID are read once at construction. Memory info and network state are queried
 * again on each access. isRooted checks a fixed list of su paths on the file system.
 */
package app.device3

import android.app.ActivityManager
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager

class DeviceInfo(private val context: Context) {
    private val telephonyManager: TelephonyManager? = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    private val locationManager: LocationManager? = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
    private val osVersion: String? = Build.VERSION.RELEASE
    val androidId: String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    /**
     * Each access builds a new MemoryInfo and fills it through getMemoryInfo. It returns null when
     * the activity service is unavailable.
     */
    val memoryInfo: ActivityManager.MemoryInfo?
        get() {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            if (activityManager == null) {
                return null
            } else {
                val memoryInfo = ActivityManager.MemoryInfo()
                activityManager.getMemoryInfo(memoryInfo)
                return memoryInfo
            }
        }
    

    private fun getActiveNetworkInfo(): NetworkInfo? {
        // The safe call yields null if either the connectivity service or the active network is
        // missing.
        return (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo
    }

    fun isNetworkConnected(): Boolean {
        // Comparing with true maps both a missing network and a disconnected one to false.
        return getActiveNetworkInfo()?.isConnected == true
    }

    /**
     * True when an su binary is present in one of the usual system paths.
     */
    fun isRooted(): Boolean = SU_PATHS.any { java.io.File(it).exists() }

    private companion object {
        /**
         * The only locations isRooted probes; an su binary elsewhere is not detected.
         */
        val SU_PATHS = arrayOf("/system/bin/su", "/system/xbin/su", "/sbin/su")
    }

}
