package app.core.view

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

/**
 * [View.OnTouchListener] that passes a touch on only if more than a second
 * has passed since the last touch that was passed on; other touches are consumed.
 */
abstract class DebouncedTouchListener : View.OnTouchListener {
    private var lastTouchTime = 0L

    /**
     * Called when a touch event is dispatched to a view.
     *
     * @param v The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about the event.
     * @return Return true if you have consumed the event, false if you haven't.
     */
    abstract fun onThrottledTouch(v: View, event: MotionEvent): Boolean

    /**
     * Every MotionEvent counts. An ACTION_UP or MOVE within a second of a passed DOWN is consumed
     * and never reaches onThrottledTouch.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // elapsedRealtime is unaffected by wall-clock changes.
        val currentTime = SystemClock.elapsedRealtime()

        return if (currentTime - lastTouchTime > 1000) {
            // Set before the callback, so the window starts even if the callback throws.
            lastTouchTime = currentTime
            onThrottledTouch(v, event)
        } else {
            true
        }
    }

    companion object
}
