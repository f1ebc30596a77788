/*
 * Wraps one Float value, zero by default, used by ModelSize.
 */
package ru.alneria.sdk.map

public data class ModelScale (
    val value: Float = 0f,
) {
    public companion object
}
