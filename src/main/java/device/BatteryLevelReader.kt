/*
 * Reads the battery charge as a percentage string from the sticky battery broadcast, which is
 * captured once at construction.
 */
package device

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/** Считывает уровень заряда устройства. */
class BatteryLevelReader(
    context: Context,
): BatteryLevelSource {

    private val batteryIntent: Intent? =
        context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

    /**
     * Example: level 45 and scale 100 give 4500 / 100.0 = "45.0"; a null intent gives an empty
     * string.
     */
    override fun getBatteryLevel(): String =
        batteryIntent?.let { intent ->
            (intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100 /
                    intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1).toFloat()).toString()
        } ?: ""
}
