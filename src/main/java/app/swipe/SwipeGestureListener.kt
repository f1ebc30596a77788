/*
 * Turns raw gestures into swipe and click callbacks. onDown claims every touch so that later
 * gestures arrive. onFling compares start and end points against the config distances and
 * velocities. A single tap up is reported as a click.
 */
package app.swipe

import android.view.GestureDetector
import android.view.MotionEvent

internal class SwipeGestureListener(
        private val config: SwipeGestureDetectorConfig,
        private val listener: SwipeListener,
) : GestureDetector.SimpleOnGestureListener() {
    // gestures

    override fun onDown(e: MotionEvent): Boolean {
        // don't return false here or else none of the other
        // gestures will work
        return true
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // @formatter:off
        if (e1 != null) {
            // Checks run in order: leftward, rightward, upward, downward. The first match wins, so
            // a diagonal fling that passes both tests reports a horizontal swipe. Example: x from
            // 300 to 100 with minHorizontalDistance 50 and |velocityX| above the threshold gives
            // RIGHT_TO_LEFT. A null start event or a fling under the thresholds sends nothing but
            // still consumes the event.
            if (e1.x - e2.x > config.minHorizontalDistance && Math.abs(velocityX) > config.horizontalVelocityThreshold) {
                listener.onSwipe(SwipeDirection.RIGHT_TO_LEFT)
            } else if (e2.x - e1.x > config.minHorizontalDistance && Math.abs(velocityX) > config.horizontalVelocityThreshold) {
                listener.onSwipe(SwipeDirection.LEFT_TO_RIGHT)
            } else if (e1.y - e2.y > config.minVerticalDistance && Math.abs(velocityY) > config.verticalVelocityThreshold) {
                listener.onSwipe(SwipeDirection.BOTTOM_TO_TOP)
            } else if (e2.y - e1.y > config.minVerticalDistance && Math.abs(velocityY) > config.verticalVelocityThreshold) {
                listener.onSwipe(SwipeDirection.TOP_TO_BOTTOM)
            }
        }
        // @formatter:on
        return true
    }

    /**
     * Every single tap up becomes a click, even when no swipe follows.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        listener.onClick()
        return true
    }
}
