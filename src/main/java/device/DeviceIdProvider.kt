package device

/** Предоставляет ID устройства. */
interface DeviceIdProvider {

    /** ID устройства */
    fun getDeviceId(): String
}
