/*
 * Describes a package's state; only name and updateStatus have no defaults, so both must be given.
 */
package ru.alneria.sdk.update

data class PackageInfo(
        val name: String,
        val installed: Boolean = false,
        val incomplete: Boolean = false,
        val preinstalled: Boolean = false,
        val compatible: Boolean = true,
        val hasUpdate: Boolean = false,
        val updateStatus: PackageUpdateStatus
) {
    companion object {}
}
