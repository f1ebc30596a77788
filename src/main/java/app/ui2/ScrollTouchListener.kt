package app.ui2

import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * When the finger leaves a NestedScrollView that stopped inside the header range (0..delta), the
 * view settles at the nearer end: back to the top under half the delta, past the header from half
 * on. The touch itself is not consumed.
 */
class ScrollTouchListener(private val delta: Int) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            val scrollView = view as? NestedScrollView ?: return false
            val scrollY = scrollView.scrollY
            if (scrollY in 1 until delta) {
                scrollView.post {
                    scrollView.smoothScrollTo(0, if (scrollY < delta / 2) 0 else delta)
                }
            }
        }
        return false
    }
}
