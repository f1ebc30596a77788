/*
 * Forwards a touch event to onThrottledTouch only if more than 1000 ms of elapsed realtime has
 * passed since the last forwarded event. Other events are consumed.
 */
package app.ui.util

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View

abstract class ThrottledTouchListener : View.OnTouchListener {
    companion object

    private var lastTouchTime: Long = 0

    abstract fun onThrottledTouch(v: View, event: MotionEvent): Boolean

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val currentTime = SystemClock.elapsedRealtime()
        // Every action is throttled, so the later move and up events of a gesture inside the
        // window are dropped.
        if (currentTime - lastTouchTime > 1000) {
            lastTouchTime = currentTime
            return onThrottledTouch(v, event)
        }
        return true
    }
}
