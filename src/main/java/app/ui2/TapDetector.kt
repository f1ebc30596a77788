/*
 * Tracks one pointer's down time and raw position across calls to isTap, and reports a tap on the
 * up event.
 */
package app.ui2

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import app.core.resources.UiUtils

class TapDetector(context: Context) {

    private val viewConfiguration = ViewConfiguration.get(context)
    private var downTime = 0L
    private var downX = 0f
    private var downY = 0f

    private fun reset() {
        downTime = 0L
        downX = 0f
        downY = 0f
    }

    /**
     * Returns true on ACTION_UP that follows ACTION_DOWN within 300 ms
     * without the pointer moving beyond the touch slop.
     */
    fun isTap(ev: MotionEvent): Boolean {
        // ev.action is compared unmasked, so secondary-pointer actions, which carry index bits,
        // fall to the else branch and reset the state.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = System.currentTimeMillis()
                downX = ev.rawX
                downY = ev.rawY
            }

            // A move beyond the slop zeroes downTime, so the elapsed time here becomes far larger
            // than 300 ms and the up returns false. State is reset only on that false path.
            MotionEvent.ACTION_UP -> return (System.currentTimeMillis() - downTime <= 300L) || let {
                reset()
                false
            }

            MotionEvent.ACTION_MOVE -> {
                if (UiUtils.distanceBetween(downX, downY, ev.rawX, ev.rawY) >= viewConfiguration.scaledTouchSlop) {
                    downTime = 0L
                }
            }

            else -> reset()
        }
        return false
    }
}
