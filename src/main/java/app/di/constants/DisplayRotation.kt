/*
 * Enum of the four screen rotations, in quarter turns, that OrientationCalculator maps to sensor
 * axis remappings.
 */
package app.di.constants

enum class DisplayRotation {
    ROTATION_0,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270;
}
