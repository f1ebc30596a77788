/*
 * Passes battery state to a BatteryChangedListener. The constructor reads the current sticky
 * battery broadcast once and reports the charging status and whether the charge is under 15
 * percent. After that, each broadcast this receiver gets is reported with flags naming the action
 * that fired.
 */
package ru.alneria.sdk.platform

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import androidx.core.content.ContextCompat

internal class BatteryBroadcastReceiver(
        applicationContext: Context,
        private val listener: BatteryChangedListener,
) : BroadcastReceiver() {
    private val batteryManager = applicationContext.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
    private val BATTERY_LOW_LEVEL = 15

    init {
        // Sticky broadcast: a null receiver just returns the current battery state
        val batteryStatusIntent = ContextCompat.registerReceiver(
            applicationContext,
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )!!
        batteryStatusIntent.apply {
            val status = getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
            listener.onBatteryChargingStatusChanged(status = status)
            // Integer percentage: level 30 on a scale of 200 gives 30 * 100 / 200 = 15, which is
            // not below the threshold of 15.
            val batteryLevel: Int = getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 / getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            val isLowMode = batteryLevel < BATTERY_LOW_LEVEL
            listener.onBatteryModeChanged(status, isLowMode)
        }
    }

    /**
     * Each broadcast makes both listener calls, with only the flag matching its action set to
     * true.
     */
    override fun onReceive(context: Context, intent: Intent) {
        val isLow = intent.action.equals(Intent.ACTION_BATTERY_LOW)
        val isBatteryOkay = intent.action.equals(Intent.ACTION_BATTERY_OKAY)
        val isPowerConnected = intent.action.equals(Intent.ACTION_POWER_CONNECTED)
        val isPowerDisconnected = intent.action.equals(Intent.ACTION_POWER_DISCONNECTED)
        listener.onBatteryChargingStatusChanged(isPowerConnected, isPowerDisconnected)
        listener.onBatteryModeChanged(isLow = isLow, isOkay = isBatteryOkay)
    }
}
