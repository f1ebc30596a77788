/*
 * Per-axis minimum travel and fling speed that SwipeGestureListener must strictly exceed.
 */
package app.ui.util

data class SwipeGestureDetectorConfig(
    val minVerticalDistance: Int,
    val minHorizontalDistance: Int,
    val verticalVelocityThreshold: Int,
    val horizontalVelocityThreshold: Int,
)
