/*
 * Holds a distance in meters as one Float, which defaults to zero.
 */
package ru.alneria.sdk.map

data class Meter(
        val value: Float = 0f.toFloat()
) {
    companion object {}
}
