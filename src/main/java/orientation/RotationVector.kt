package orientation

/**
 * Модель вектора вращения
 *
 * @param x - вектор x
 * @param y - вектор y
 * @param z - вектор z
 * */
internal data class RotationVector(
    val x: Float,
    val y: Float,
    val z: Float
) {
    /**
     * Kept in x, y, z order, as getRotationMatrixFromVector reads it.
     */
    fun toArray(): FloatArray = floatArrayOf(x, y, z)
}
