package ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Простой лейаут, контейнер для View. Переадресует тач-событие каждой дочерней вьюшке,
 * в границы которой оно попало.
 */
open class TouchForwardingLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val hitRect = Rect()

    /**
     * Every child whose on-screen rect contains the touch gets the event, even overlapping
     * siblings. Returning true consumes the whole gesture for this layout.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        for (i in 0 until childCount) {
            getChildAt(i).getGlobalVisibleRect(hitRect)
            val inside = hitRect.contains(ev.rawX.toInt(), ev.rawY.toInt())
            // A gesture that ends outside a child still ends there, as a cancel.
            if (inside || ev.actionMasked == MotionEvent.ACTION_UP || ev.actionMasked == MotionEvent.ACTION_CANCEL) {
                val dx = (scrollX - getChildAt(i).left).toFloat()
                val dy = (scrollY - getChildAt(i).top).toFloat()
                val childEvent = MotionEvent.obtain(ev)
                childEvent.offsetLocation(dx, dy)
                if (!inside) childEvent.action = MotionEvent.ACTION_CANCEL
                getChildAt(i).dispatchTouchEvent(childEvent)
                childEvent.recycle()
            }
        }
        return true
    }

}
