/*
 * Payload for VendorConfig's from-file variant; equality and hashing come from path.
 */
package ru.alneria.sdk.platform

data class VendorConfigFromFile(
    val path: String,
) {
    companion object
}
