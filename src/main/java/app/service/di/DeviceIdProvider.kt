/*
 * Derives two device identifiers from the store name: an encoded code, and a session seed computed
 * from that code. Both sit in companion fields, so every instance in the process shares them until
 * refreshDeviceIds recomputes them.
 */
package app.service.di

import app.device.SessionSeedGenerator
import app.core.resources.StoreNameProvider

class DeviceIdProvider(private val deviceUUID: StoreNameProvider) {

    fun getEncodedDeviceId(): String {
        // храним в статическом поле, чтобы не считать хеш повторно
        if (encodedUuid.isNullOrEmpty()) {
            encodedUuid = encodeDeviceUuid(deviceUUID.getStoreName())
        }
        return encodedUuid!!
    }

    private fun encodeDeviceUuid(deviceUUID: String): String {
        return SessionSeedGenerator.generateDeviceCode(deviceUUID)
    }

    fun getDeviceIdString(): String {
        // храним в статическом поле, чтобы не считать хеш повторно
        return if (uuidString?.isNotEmpty() == true) {
            uuidString!!
        } else {
            uuidString = buildDeviceIdValue()
            uuidString!!
        }
    }

    /**
     * Calling this also fills the encoded cache if it is still empty.
     */
    private fun buildDeviceIdValue(): String {
        return SessionSeedGenerator.computeSessionSeed(getEncodedDeviceId()).toString()
    }

    /**
     * The encoded id is replaced first because buildDeviceIdValue reads it through
     * getEncodedDeviceId; in the other order the new seed would come from the old code.
     */
    fun refreshDeviceIds() {
        encodedUuid = encodeDeviceUuid(deviceUUID.getStoreName())
        uuidString = buildDeviceIdValue()
    }

    companion object {
        private var encodedUuid: String? = null
        private var uuidString: String? = null
    }

}
