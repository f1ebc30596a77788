/*
 * Lists the package update states, each with a fixed integer in value.
 */
package ru.alneria.sdk.update

enum class PackageUpdateStatus(val value: Int) {
    NOT_AVAILABLE(0),
    IN_PROGRESS(1),
    PAUSED(2),
    ;

    companion object {}
}
