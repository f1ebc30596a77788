/*
 * Payload for VendorConfig's from-asset variant; data class equality compares path.
 */
package ru.alneria.sdk.platform

data class VendorConfigFromAsset(
    val path: String,
) {
    companion object
}
