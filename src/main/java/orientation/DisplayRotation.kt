package orientation

/**
 * Стандартная типизация для вращения дисплея
 * */
internal enum class DisplayRotation {
    /**
     * Quarter turns; OrientationCalculator maps each one to a single pair of remapped axes.
     */
    ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270
}
