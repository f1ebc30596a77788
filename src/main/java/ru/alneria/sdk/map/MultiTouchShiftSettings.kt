/*
 * Carries one Float threshold, thresholdMm, with no default value.
 */
package ru.alneria.sdk.map

public data class MultiTouchShiftSettings(
    public val thresholdMm: Float,
) {
    public companion object
}
