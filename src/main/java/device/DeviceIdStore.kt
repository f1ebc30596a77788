/*
 * Loads and saves the device ID using an application context.
 */
package device

import android.content.Context

interface DeviceIdStore {

    fun loadDeviceId(appContext: Context): String?

    fun storeDeviceId(appContext: Context, deviceId: String)
}
