package ru.alneria.sdk

/**
 * Расстояние в метрах.
 */
data class Meter(
    /**
     * Значение.
     */
    public val value: Float = 0f
) {
    /**
     * The empty companion object lets other code declare extension functions on Meter itself.
     */
    companion object
}
