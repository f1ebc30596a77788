/*
 * Turns a rotation-vector sensor reading into an azimuth angle that accounts for how the display
 * is rotated. The vector becomes a 3x3 rotation matrix, its axes are remapped to the screen
 * orientation, and SensorManager.getOrientation extracts the first angle. Each call allocates
 * fresh arrays, so no state is kept between calls.
 */
package orientation

import android.hardware.SensorManager

internal object OrientationCalculator {

    @JvmStatic
    fun getOrientation(
        rotationVector: RotationVector,
        displayRotation: DisplayRotation
    ): Float {
        // Index 0 of the getOrientation output is the azimuth, in radians.
        return SensorManager.getOrientation(
            remapForDisplay(
                toRotationMatrix(rotationVector),
                displayRotation
            ),
            FloatArray(3)
        )[0]
    }

    private fun toRotationMatrix(
        rotationVector: RotationVector
    ): FloatArray = FloatArray(9).also {
        SensorManager.getRotationMatrixFromVector(it, rotationVector.toArray())
    }

    private fun remapCoordinates(
        rotationMatrix: FloatArray,
        newX: Int,
        newY: Int
    ): FloatArray = FloatArray(9).also {
        SensorManager.remapCoordinateSystem(rotationMatrix, newX, newY, it)
    }

    private fun remapForDisplay(
        rotationMatrix: FloatArray,
        displayRotation: DisplayRotation
    ): FloatArray = when (displayRotation) {
        DisplayRotation.ROTATION_0 -> remapCoordinates(
            rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Y
        )
        // At 90 degrees the screen's X axis follows device Y and the screen's Y follows negative
        // device X; the other cases remap the axes the same way.
        DisplayRotation.ROTATION_90 -> remapCoordinates(
            rotationMatrix, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X
        )
        DisplayRotation.ROTATION_180 -> remapCoordinates(
            rotationMatrix, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y
        )
        DisplayRotation.ROTATION_270 -> remapCoordinates(
            rotationMatrix, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X
        )
    }

}
