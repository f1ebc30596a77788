/*
 * Payload for VendorConfig's from-string variant, carrying the config contents directly.
 */
package ru.alneria.sdk.platform

data class VendorConfigFromString(
    val contents: String,
) {
    companion object
}
