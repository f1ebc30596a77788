/*
 * Returns one identifier per process, looked up in order: the in-memory cache, then the value
 * stored in preferences, then a newly derived stable device id that is both cached and stored.
 */
package app.core3

import android.content.Context
import app.device.DeviceInfo
import app.settings.AppPreferences

class DeviceUuid(
    private val context: Context,
    private val appPrefs: AppPreferences,
) {

    val channelCode: String
        get() {
            // Empty strings count as absent at every step.
            cachedCampaign
                ?.takeIf { it.isNotEmpty() }
                ?.let { return it }

            appPrefs.deviceUUID
                ?.takeIf { it.isNotEmpty() }
                ?.let { storedUuid ->
                    cachedCampaign = storedUuid
                    return storedUuid
                }

            val stableDeviceId = DeviceInfo.getStableDeviceId(
                context,
                "googlePlaySampleApp",
            )

            cachedCampaign = stableDeviceId
            appPrefs.deviceUUID = stableDeviceId

            return stableDeviceId
        }

    companion object {
        /**
         * Lives in the companion, so every instance shares this cache; volatile makes writes
         * visible across threads.
         */
        @Volatile
        private var cachedCampaign: String? = null
    }
}
