package app.service.di

import app.core.price.DeviceIdHasher
import app.core.resources.StoreNameProvider

/**
 * The cache lives in the companion object, so every instance shares it. An empty result is
 * recomputed on each call.
 */
class DeviceIdProvider(private val deviceUUID: StoreNameProvider) {

    fun getEncodedDeviceId(): String {
        // храним в статическом поле, чтобы не считать хеш повторно
        if (encodedUuid.isNullOrEmpty()) {
            encodedUuid = encodeDeviceUuid(deviceUUID.storeName)
        }
        return encodedUuid!!
    }

    private fun encodeDeviceUuid(deviceUUID: String): String {
        return DeviceIdHasher.encode(deviceUUID)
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

    private fun buildDeviceIdValue(): String {
        return DeviceIdHasher.hash(getEncodedDeviceId()).toString()
    }

    /**
     * encodedUuid must be refreshed first, because buildDeviceIdValue hashes it through
     * getEncodedDeviceId.
     */
    fun refreshDeviceIds() {
        encodedUuid = encodeDeviceUuid(deviceUUID.storeName)
        uuidString = buildDeviceIdValue()
    }

    companion object {
        private var encodedUuid: String? = null
        private var uuidString: String? = null
    }

}
