/*
 * Forwards every touch event to each child whose on-screen visible area contains the pointer,
 * translated into that child's coordinates, and always reports the event as consumed.
 */
package app.ui2

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Если тач пришелся на дочернюю ноду, то далее передаем его ей.
 */
open class TouchPassThroughLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val childBounds = Rect()

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.getGlobalVisibleRect(childBounds)

            val inside = childBounds.contains(ev.rawX.toInt(), ev.rawY.toInt())
            // A gesture that ends outside a child still ends there, as a cancel.
            if (inside || ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
                // Shifts from this layout's coordinates into the child's: with scrollX 0 and
                // child.left 40, x 100 becomes 60.
                val dx = (scrollX - child.left).toFloat()
                val dy = (scrollY - child.top).toFloat()
                // A copy is dispatched and then recycled so the original event stays unchanged;
                // overlapping children each receive their own copy.
                val childEvent = MotionEvent.obtain(ev)
                childEvent.offsetLocation(dx, dy)
                if (!inside) childEvent.action = MotionEvent.ACTION_CANCEL
                child.dispatchTouchEvent(childEvent)
                childEvent.recycle()
            }
        }
        return true
    }
}
