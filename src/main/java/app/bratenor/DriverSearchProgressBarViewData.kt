/*
 * Immutable state for the driver search progress bar and its animation.
 */
package app.bratenor

data class DriverSearchProgressBarViewData(val progress: Float, val duration: Long, val withAnimation: Boolean)
