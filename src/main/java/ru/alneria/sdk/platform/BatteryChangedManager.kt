/*
 * Connects battery and power-save broadcasts to one listener. activate first undoes an earlier
 * activation, then creates a BatteryBroadcastReceiver, which reports the current battery state as
 * soon as it is constructed, and registers it for power connect, disconnect, battery low and
 * battery okay. A PowerSaveModeReceiver is then created and registered for power-save mode
 * changes. deactivate drops the listener and unregisters both receivers.
 */
package ru.alneria.sdk.platform

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import androidx.core.content.ContextCompat

internal class BatteryChangedManager(private val applicationContext: Context) {
    private var powerSaveModeReceiver: PowerSaveModeReceiver? = null
    private var batteryReceiver: BatteryBroadcastReceiver? = null
    private var listener: BatteryChangedListener? = null

    private fun activate(listener: BatteryChangedListener) {
        // A second activation unregisters the old receivers first, so a stale listener gets no
        // more events.
        if (this.listener != null) {
            deactivate()
        }
        this.listener = listener

        // The constructor calls the listener with the current state before the receiver is even
        // registered.
        batteryReceiver = BatteryBroadcastReceiver(applicationContext, listener)
        val batteryFilter = IntentFilter().apply {
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
            addAction(Intent.ACTION_BATTERY_LOW)
            addAction(Intent.ACTION_BATTERY_OKAY)
        }
        // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver.
        ContextCompat.registerReceiver(
            applicationContext,
            batteryReceiver!!,
            batteryFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        powerSaveModeReceiver = PowerSaveModeReceiver(applicationContext, listener)
        val powerSaveModeFilter = IntentFilter().apply {
            addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)
            addAction("huawei.intent.action.POWER_MODE_CHANGED_ACTION")
            addAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS")
        }
        ContextCompat.registerReceiver(
            applicationContext,
            powerSaveModeReceiver!!,
            powerSaveModeFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private fun deactivate() {
        listener = null
        batteryReceiver?.let {
            applicationContext.unregisterReceiver(it)
        }

        powerSaveModeReceiver?.let {
            applicationContext.unregisterReceiver(it)
        }
    }
}
