/*
 * Decides whether a gesture is a tap, so every DOWN, MOVE and UP has to be passed to isTap in
 * order. DOWN records the time and raw position. Moving at least the touch slop away zeroes that
 * time, which makes the later UP count as too late. Any other action resets the state.
 */
package ui.widget

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import app.core3.ClipboardHelper

/**
 * Определяет является ли текущий touch gesture нажатием.
 */
internal class TapDetector(context: Context) {
    private val viewConfiguration = ViewConfiguration.get(context)

    private var downTime = 0L
    private var downX = 0f
    private var downY = 0f

    /**
     * @return является ли текущий ивент завершением ("отпусканием") нажатия
     */
    fun isTap(ev: MotionEvent): Boolean = when (ev.action) {
        MotionEvent.ACTION_DOWN -> {
            downTime = System.currentTimeMillis()
            downX = ev.rawX
            downY = ev.rawY
            false
        }
        MotionEvent.ACTION_UP -> {
            // Example: DOWN at t and UP at t+250 gives true, while UP at t+400 gives false and
            // resets.
            if (System.currentTimeMillis() - downTime <= 300L) {
                true
            } else {
                reset()
                false
            }
        }
        MotionEvent.ACTION_MOVE -> {
            val distance = ClipboardHelper.getDistance(downX, downY, ev.rawX, ev.rawY)
            if (distance >= viewConfiguration.scaledTouchSlop) {
                downTime = 0L
            }
            false
        }
        else -> {
            reset()
            false
        }
    }

    private fun reset() {
        downTime = 0L
        downX = 0f
        downY = 0f
    }
}
