/*
 * A building identifier wrapping a Long, zero by default.
 */
package ru.alneria.sdk

data class BuildingId(val value: Long = 0) {
    companion object
}
