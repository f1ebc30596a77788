/*
 * Keeps a scrollable child usable inside a ViewPager2 by switching the parent's disallow-intercept
 * flag as touch events pass through onInterceptTouchEvent. On ACTION_DOWN it stores the start
 * point and blocks interception. On each later ACTION_MOVE it measures the distance from that
 * point and decides whether the gesture runs along the pager's axis. It then asks the first child
 * whether it can still scroll that way. The host returns FrameLayout's own interception result and
 * only changes the flag.
 */
package tgf.core.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

/*
Контейнер для прокручиваемого дочернего view внутри ViewPager2:
не даёт родителям перехватывать жест, пока дочерний view может прокручиваться в направлении жеста
*/
class NestedScrollableHost(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
	private var touchSlop = 0
	private var initialX = 0f
	private var initialY = 0f

	/**
	 * Only the first child is consulted; any further children are ignored.
	 */
	private val child: View? get() = if (childCount > 0) getChildAt(0) else null
	private val parentViewPager: ViewPager2?
		get() {
			// Walks up the view parents until a ViewPager2 is found; the result is null when no
			// ancestor is one.
			var v: View? = parent as? View
			while (v != null && v !is ViewPager2)
				v = v.parent as? View

			return v as? ViewPager2
		}

	init {
		touchSlop = ViewConfiguration.get(context).scaledTouchSlop
	}

	private fun canChildScroll(orientation: Int, delta: Float): Boolean {
		// The sign is inverted because a finger moving right or down (positive delta) scrolls
		// content toward its start, so direction -1 is checked.
		val direction = -sign(delta).toInt()
		return when (orientation) {
			// 0 and 1 match ViewPager2's horizontal and vertical orientation constants.
			0 -> child?.canScrollHorizontally(direction) ?: false
			1 -> child?.canScrollVertically(direction) ?: false
			else -> throw IllegalArgumentException()
		}
	}

	private fun handleTouchEvent(e: MotionEvent) {
		val parentViewPager = parentViewPager ?: return
		val orientation = parentViewPager.orientation
		// A child that cannot scroll either way leaves every gesture to the pager.
		if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) return
		if (e.action == MotionEvent.ACTION_DOWN) {
			initialX = e.x
			initialY = e.y
			// Interception is blocked at once so the pager cannot claim the gesture before its
			// direction is known.
			parent.requestDisallowInterceptTouchEvent(true)
			return
		}


		if (e.action == MotionEvent.ACTION_MOVE) {
			val dx = e.x - initialX
			val dy = e.y - initialY
			val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL
			// Distance along the pager's axis is halved. With a horizontal pager, dx=30 and dy=20
			// give scaledDx 15 and scaledDy 20.
			val scaledDx = dx.absoluteValue * if (isVpHorizontal) .5f else 1f
			val scaledDy = dy.absoluteValue * if (isVpHorizontal) 1f else .5f

			if (scaledDx > touchSlop || scaledDy > touchSlop) {
				// Если жест превысил минимальный порог в виде touchSlop, нужно определить направление интереса жеста
				val isPagerIntercepts = isVpHorizontal == (scaledDy > scaledDx)

				// True when the gesture runs across the pager's axis, as in the example above (20
				// > 15); parents may then intercept it.
				if (isPagerIntercepts) {
					parent.requestDisallowInterceptTouchEvent(false)
					return
				}

				// Попытка обработать скроллинг в view это или передать ViewPager2
				val dimSign = if (isVpHorizontal) dx else dy
				// dimSign is the signed movement along the pager's axis. If the child can scroll
				// that way it keeps the gesture; otherwise, for example at the child's end edge,
				// the pager may take over.
				val isScrolledByChild = canChildScroll(orientation, dimSign)

				if (isScrolledByChild) {
					parent.requestDisallowInterceptTouchEvent(true)
				} else {
					parent.requestDisallowInterceptTouchEvent(false)
				}
			}
		}
	}

	override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
		handleTouchEvent(e)
		return super.onInterceptTouchEvent(e)
	}

}
