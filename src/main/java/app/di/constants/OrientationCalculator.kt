/*
 * Turns a rotation-vector sensor reading into an azimuth that follows how the screen is turned.
 * getAzimuth builds a 3x3 rotation matrix from the vector, remaps its axes for the given display
 * rotation, then asks SensorManager for orientation angles and keeps only the first one. Every
 * helper allocates a fresh array, so calls share no state and need no order.
 */
package app.di.constants

import android.hardware.SensorManager

object OrientationCalculator {
    @JvmStatic
    fun getAzimuth(rotationVector: RotationVector, displayRotation: DisplayRotation): Float {
        val rotationMatrix: FloatArray = toRotationMatrix(rotationVector)
        val remappedMatrix: FloatArray = applyDisplayRotation(rotationMatrix, displayRotation)
        // getOrientation fills this array with azimuth, pitch and roll in radians, so index 0 is
        // the azimuth.
        val orientation = FloatArray(3)
        SensorManager.getOrientation(remappedMatrix, orientation)
        return orientation[0]
    }

    private fun toRotationMatrix(rotationVector: RotationVector): FloatArray {
        // Nine elements make getRotationMatrixFromVector write a 3x3 matrix rather than a 4x4 one.
        val rotationMatrix = FloatArray(9)
        SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector.toArray())
        return rotationMatrix
    }

    private fun remapCoordinates(rotationMatrix: FloatArray, newX: Int, newY: Int): FloatArray {
        val remappedMatrix = FloatArray(9)
        SensorManager.remapCoordinateSystem(rotationMatrix, newX, newY, remappedMatrix)
        return remappedMatrix
    }

    private fun applyDisplayRotation(
        rotationMatrix: FloatArray,
        displayRotation: DisplayRotation
    ): FloatArray {
        // ROTATION_0 keeps X and Y as they are, so the result equals the input matrix; each other
        // case swaps or negates axes so that the azimuth is measured for the turned screen.
        return when (displayRotation) {
            DisplayRotation.ROTATION_0 -> remapCoordinates(
                rotationMatrix,
                SensorManager.AXIS_X,
                SensorManager.AXIS_Y
            )

            DisplayRotation.ROTATION_90 -> remapCoordinates(
                rotationMatrix,
                SensorManager.AXIS_Y,
                SensorManager.AXIS_MINUS_X
            )

            DisplayRotation.ROTATION_180 -> remapCoordinates(
                rotationMatrix,
                SensorManager.AXIS_MINUS_X,
                SensorManager.AXIS_MINUS_Y
            )

            DisplayRotation.ROTATION_270 -> remapCoordinates(
                rotationMatrix,
                SensorManager.AXIS_MINUS_Y,
                SensorManager.AXIS_X
            )
        }
    }
}
