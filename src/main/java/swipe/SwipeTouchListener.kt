package swipe

import android.view.MotionEvent
import android.view.View

/**
 * Lets a swipe that starts on the top [headerHeight] pixels of a scrolling view go to the sheet that holds it:
 * while such a touch lasts, the view's parents may take it over. Touches are never consumed here.
 */
class SwipeTouchListener(private val headerHeight: Int) : View.OnTouchListener {

    private var fromHeader = false

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> fromHeader = event.y < headerHeight
            MotionEvent.ACTION_MOVE -> if (fromHeader) view.parent?.requestDisallowInterceptTouchEvent(false)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> fromHeader = false
        }
        return false
    }
}
