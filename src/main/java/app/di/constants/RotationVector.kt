/*
 * Holds the three rotation-vector components and hands them to SensorManager as an array.
 */
package app.di.constants

data class RotationVector(
    private val x: Float,
    private val y: Float,
    private val z: Float,
) {

    fun toArray(): FloatArray = floatArrayOf(x, y, z)
}
