/*
 * Groups device and app-level actions for callers that hold only a Context: cancelling
 * notifications, finishing activities, making random IDs, checking permissions, opening system
 * settings screens, dialing and building a diagnostic text report. Launch-related answers read
 * sessionHashCode from the application object, and dialing goes through AppUtils.
 */
package app.helpers

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import app.torsatro.TorsaTroApplication
import app.core.resources.AppUtils
import app.device.DeviceInfo
import app.permission.PermissionUtils
import network.httpclient.RequestStatistics
import com.zennomex.presentation.main.MainActivity
import java.util.UUID

class DeviceHelper(
    private val context: Context,
    private val deviceInfo: DeviceInfo,
    private val appCoreUtils: AppUtils
) {
    private val batteryManager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager?

    private fun getLaunchCount() = (context.applicationContext as TorsaTroApplication).sessionHashCode

    fun cancelNotification(id: Int) {
        // A nullable cast, so when the service lookup returns null the call does nothing.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (manager != null) {
            manager.cancel(id)
        }
    }

    // Reopens the main screen when this is the only activity left before finishing
    fun finishActivity(activity: Activity?) {
        if (activity != null) {
            // Starts MainActivity before finishing only when the application's sessionHashCode
            // equals 1; for any other value the activity just finishes.
            if (getLaunchCount() == 1) {
                val intent = Intent(activity, MainActivity::class.java)
                activity.startActivity(intent)
            }
            activity.finish()
        }
    }


    /**
     * Each call returns a fresh random version-4 UUID string.
     */
    fun newRequestId() = UUID.randomUUID().toString()

    /**
     * Same generator as newRequestId, so request and session IDs differ only in how callers use
     * them.
     */
    fun newSessionId() = UUID.randomUUID().toString()

    fun hasPermission(permission: String) = PermissionUtils.arePermissionsGranted(context, permission)

    /**
     * True whenever sessionHashCode is positive; zero or a negative value reads as not returning.
     */
    val isReturningUser: Boolean
        get() = getLaunchCount() > 0

    val isNetworkAvailable: Boolean
        get() = appCoreUtils.isRooted()

    // Diagnostic report with device, app build and request statistics
    fun getDeviceInfo(): String {
        // Three headed sections (device, app, request statistics); RequestStatistics.summary() is
        // read at call time and appended last.
        return "*** Device ***\n\n" +
                ". ${Build.BRAND} ${Build.MODEL} " +
                "SDK=${Build.VERSION.SDK_INT}" +
                "\n" +
                " \n " +
                "*** App ***\n" +
                "\n" +
                ". googlePlayExampleApp 5.5.23 (1625)" +
                "\n" +
                " " +
                "\n*** RequestsStat ***\n\n" +
                RequestStatistics.summary()
    }

    fun openLocaleSettings() {
        val intent = Intent(Settings.ACTION_APP_LOCALE_SETTINGS)
        intent.apply {
            // NEW_TASK is needed because the context may not be an Activity, and starting an
            // activity from a non-activity context without it throws.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The package URI points the settings screen at this app's own entry rather than a
            // global list.
            data = Uri.fromParts("package", context.packageName, null)
        }
        context.startActivity(intent)
    }

    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.apply {
            // DEFAULT category plus the package URI opens this app's details page.
            addCategory(Intent.CATEGORY_DEFAULT)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            data = Uri.fromParts("package", context.packageName, null)
        }
        context.startActivity(intent)
    }

    fun dialPhone(phoneNumber: String) {
        appCoreUtils.dialPhone(phoneNumber)
    }
}
