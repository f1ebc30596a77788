/*
 * Turns a fling into at most one SwipeDirection and a single tap into a click, and reports both to
 * the SwipeListener. A direction needs both the distance and the speed along its axis to be
 * strictly greater than the config values.
 */
package app.ui.util

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

internal class SwipeGestureListener(
    private val config: SwipeGestureDetectorConfig,
    private val listener: SwipeListener,
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean {
        // Consume the down event so that flings are reported
        return true
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float,
    ): Boolean {
        // Without the start event the travel distance cannot be measured, so no swipe is reported.
        if (e1 != null) {
            // Horizontal checks run first, so a diagonal fling that passes on both axes counts as
            // horizontal. For example, x from 300 to 100 and y from 300 to 150 with both minimums
            // at 100 gives RIGHT_TO_LEFT.
            if (e1.x - e2.x > config.minHorizontalDistance &&
                abs(velocityX) > config.horizontalVelocityThreshold
            ) {
                listener.onSwipe(SwipeDirection.RIGHT_TO_LEFT)
            } else if (e2.x - e1.x > config.minHorizontalDistance &&
                abs(velocityX) > config.horizontalVelocityThreshold
            ) {
                listener.onSwipe(SwipeDirection.LEFT_TO_RIGHT)
            } else if (e1.y - e2.y > config.minVerticalDistance &&
                abs(velocityY) > config.verticalVelocityThreshold
            ) {
                listener.onSwipe(SwipeDirection.BOTTOM_TO_TOP)
            } else if (e2.y - e1.y > config.minVerticalDistance &&
                abs(velocityY) > config.verticalVelocityThreshold
            ) {
                listener.onSwipe(SwipeDirection.TOP_TO_BOTTOM)
            }
        }

        // Returns true even when no direction matched.
        return true
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        listener.onClick()
        return true
    }
}
