package ru.alneria.sdk.platform

/**
 * The path is a filesystem path on the device.
 */
data class CertificateFromFile(
        //! Путь на устройстве
        val path: String
) {
    companion object
}
