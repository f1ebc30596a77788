/*
 * Lazily derives and caches a hashed device id and a device info string built from it. The caches
 * live in the companion object, so every instance shares them for the life of the process, and an
 * empty cached value is recomputed.
 */
package app.order.history

import app.core3.DeviceUuid
import app.device.SessionSeedGenerator

class DeviceInfoProvider(private val deviceUUID: DeviceUuid) {
    fun getCachedDeviceInfo(): String {
        var deviceInfo = cachedDeviceInfo
        if (!deviceInfo.isNullOrEmpty()) {
            return deviceInfo
        }
        deviceInfo = getDeviceInfo()
        cachedDeviceInfo = deviceInfo
        return deviceInfo
    }

    fun getHashedDeviceId(): String {
        var hashedUuid = cachedHashedUuid
        if (!hashedUuid.isNullOrEmpty()) {
            return hashedUuid
        }
        hashedUuid = hashUuid(deviceUUID.channelCode)
        cachedHashedUuid = hashedUuid
        return hashedUuid
    }

    /**
     * The hash must be refreshed first, because getDeviceInfo reads it through getHashedDeviceId
     * and would otherwise build from the old cached value.
     */
    fun refreshCache() {
        cachedHashedUuid = hashUuid(deviceUUID.channelCode)
        cachedDeviceInfo = getDeviceInfo()
    }

    private fun getDeviceInfo(): String {
        return SessionSeedGenerator.computeSessionSeed(getHashedDeviceId()).toString()
    }

    private fun hashUuid(deviceUUID: String): String {
        return SessionSeedGenerator.generateDeviceCode(deviceUUID)
    }

    companion object {
        private var cachedHashedUuid: String? = null
        private var cachedDeviceInfo: String? = null
    }
}
