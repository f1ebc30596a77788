// Stand-in for the missing rest of the native map SDK (ru.alneria.sdk; the tree holds a partial copy, no registry serves it):
// gathers one kind of sensor data for the geolocation request, when its permissions are held.
package ru.alneria.sdk.positioning.radar.internal

internal interface DataCollector<T> {
    fun hasPermissions(): Boolean

    fun requiredPermissions(): List<String>

    fun collect(): T?
}

/** The number as an Int when it is positive and fits, else null. */
internal fun Long.toPositiveIntOrNull(): Int? = if (this in 1..Int.MAX_VALUE) toInt() else null
