package ru.alneria.sdk.platform

/**
 * The path is relative to the application's assets.
 */
data class CertificateFromAsset(
        //! Путь в assets
        val path: String
) {
    companion object
}
