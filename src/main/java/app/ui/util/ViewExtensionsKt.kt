/*
 * Extension helpers for Android views: click and touch listener wrappers, visibility and padding
 * or margin setters, layout and position helpers, and small utilities for ConstraintLayout,
 * ViewPager2, the shimmer layout, a media player view and the canvas. The functions are
 * independent and share no state. Most act at once on the receiver's properties, while
 * expandTouchArea defers its work to the first global layout pass. Helpers that read
 * measuredWidth, width or screen location give useful results only after the view has been
 * measured or laid out.
 */
package app.ui.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.ContextThemeWrapper
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.exoplayer2.ui.PlayerView

fun View.setOnSingleClick(onSingleClick: () -> Unit) {
    setOnClickListener(object : DebouncedClickListener() {
        override fun onDebouncedClick(v: View) = onSingleClick()
    })
}

fun View.setOnSingleClickWithTapTimeout(tapTimeout: Long, onSingleClick: () -> Unit) {
    setOnClickListener(object : DebouncedClickListener(tapTimeout = tapTimeout) {
        override fun onDebouncedClick(v: View) = onSingleClick()
    })
}

fun View.setOnSingleTouch(onSingleTouch: (view: View, motionEvent: MotionEvent) -> Boolean) {
    setOnTouchListener(object : ThrottledTouchListener() {
        override fun onThrottledTouch(view: View, motionEvent: MotionEvent): Boolean {
            return onSingleTouch(view, motionEvent)
        }

    })
}

/**
 * FLAG_IGNORE_GLOBAL_SETTING asks for the feedback even when the user has turned haptics off
 * globally.
 */
fun View.performHapticClick() {
    performHapticFeedback(
        HapticFeedbackConstants.VIRTUAL_KEY,
        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
    )
}

/**
 * INVISIBLE keeps the view's layout space, unlike setVisible, which uses GONE; the equality checks
 * skip redundant visibility assignments.
 */
fun View.setInvisible(value: Boolean) {
    if (value) {
        if (visibility != View.INVISIBLE) visibility = View.INVISIBLE
    } else if (visibility != View.VISIBLE) visibility = View.VISIBLE
}

fun View.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {

    // Only MarginLayoutParams can hold margins, so for any other params type, or null params,
    // nothing changes; null arguments keep their current margin.
    when (val params = layoutParams) {
        is ViewGroup.MarginLayoutParams -> {
            left?.let { params.leftMargin = it }
            top?.let { params.topMargin = it }
            right?.let { params.rightMargin = it }
            bottom?.let { params.bottomMargin = it }
            // Reassigning the same params object makes the view apply the new margins and lay out
            // again.
            this.layoutParams = params
        }
    }
}

/**
 * Null sides keep their current padding, so setPadding(top = 8) becomes setPadding(paddingLeft, 8,
 * paddingRight, paddingBottom).
 */
fun View.setPadding(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    setPadding(
        left ?: paddingLeft,
        top ?: paddingTop,
        right ?: paddingRight,
        bottom ?: paddingBottom
    )
}

fun TextView.setStrikethroughText(newText: String? = null) {
    // The factory is installed before setText so the SPANNABLE buffer is built through it. It
    // stays on the TextView after this call.
    setSpannableFactory(object : Spannable.Factory() {
        override fun newSpannable(source: CharSequence): Spannable {
            val string = SpannableString(source)
            // An empty source gets no span and is returned as plain spannable text.
            if (source.isNotEmpty()) {
                string.setSpan(
                    StrikethroughSpan(),
                    0,
                    source.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            return string
        }
    })
    setText(newText, TextView.BufferType.SPANNABLE)
}

inline infix fun View.setVisible(value: Boolean) {
    if (value) {
        if (visibility != View.VISIBLE) visibility = View.VISIBLE
    } else if (visibility != View.GONE) visibility = View.GONE
}

fun View.setVerticalPadding(padding: Int) {
    setPadding(0, padding, 0, padding)
}

/**
 * Demo : setMatchConstraintWidth(this) or setMatchConstraintWidth(binding.root)
 */
fun View.setMatchConstraintWidth(container: ConstraintLayout) {
    (layoutParams as ConstraintLayout.LayoutParams).apply {
        // A width of 0 means match-constraint in ConstraintLayout. The cast above throws unless
        // the view sits in a ConstraintLayout.
        width = 0
        layoutParams = this
    }
    // The cloned set records width 0 under the view's id and is applied back to the container, so
    // the view needs an id.
    ConstraintSet().apply {
        this.clone(container)
        this.constrainWidth(this@setMatchConstraintWidth.id, 0)
    }.applyTo(container)
}

fun ShimmerFrameLayout.showShimmerAndShow() {
    this.showShimmer(true)
    this.setVisible(true)
}

fun ShimmerFrameLayout.hideShimmerAndHide() {
    this.hideShimmer()
    this.setVisible(false)
}

/**
 * brings view to front only if it is not already the last child
 */
fun View.bringToFrontIfNotLast() {
    (parent as? ViewGroup)?.let { parent ->
        val viewIndex = parent.indexOfChild(this)
        // indexOfChild returns -1 when the view is not a child, so that case is skipped. With 3
        // children, index 2 is already last and nothing moves.
        if (viewIndex != -1 && viewIndex < parent.childCount - 1) {
            bringToFront()
        }
    }
}

/**
 * returns whether the event is inside of visible rect
 *
 * viewRect is passed from process for gc optimization
 * can be init locally and passed here each time in loop
 * for example in dispatchTouchEvent
 */
fun View.isTouchInsideVisibleRect(viewRect: Rect, event: MotionEvent): Boolean {
    if (isVisible) {
        // The caller's rect is overwritten with the global visible bounds and then tested against
        // the event's raw coordinates.
        getGlobalVisibleRect(viewRect)
        if (viewRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
            return true
        }
    }
    return false
}

fun View.setHeight(value: Int) {
    // apply returns the same params object, and assigning it back applies the new height. The
    // params must already exist.
    layoutParams = layoutParams.apply { height = value }
}

fun View.expandTouchArea(extra: Int) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself so the touch area is computed once, after layout has
            // given the view real bounds.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            val parent = parent as View
            val rect = Rect()
            getHitRect(rect)
            // With extra = 10, a hit rect of (0, 0, 100, 40) grows to (-10, -10, 110, 50).
            with(rect) {
                top += -extra
                right += extra
                bottom += extra
                left += -extra
            }
            // The parent holds only one touch delegate, so this replaces any delegate set earlier
            // on the same parent.
            parent.touchDelegate = TouchDelegate(rect, this@expandTouchArea)
        }
    })
}

fun Canvas.drawBitmapIfNotNull(bitmap: Bitmap?, left: Float, top: Float, paint: Paint?) {
    bitmap?.let {
        drawBitmap(bitmap, left, top, paint)
    }
}

inline fun ViewGroup.forEachChild(action: (View) -> Unit) {
    // The child count is read once before the loop.
    val childCount = childCount
    for (index in 0 until childCount)
        action(getChildAt(index))
}

// inflate add view to root and return new view
fun ViewGroup.inflateView(@LayoutRes layoutId: Int): View {
    // Passing this group as root attaches the inflated layout to it.
    return View.inflate(context, layoutId, this)
}

// LayoutInflater.inflate with attachToRoot param(provides native auto-attach functionality)
fun ViewGroup.inflateViewAttached(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View {
    // When attachToRoot is false, the parent only supplies layout params and the inflated view is
    // returned unattached. When it is true, the inflater returns the root.
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}

/**
 * This is true only for VISIBLE and ignores the visibility of ancestors.
 */
val View.isVisible get() = visibility == View.VISIBLE

/**
 * This returns null when the player's video surface view is absent or is not a SurfaceView.
 */
fun PlayerView.getVideoSurfaceHolder(): SurfaceHolder? =
    (videoSurfaceView as? SurfaceView)?.holder

val View.absoluteY: Int
    get() = IntArray(2).let {
        getLocationOnScreen(it)
        // This adds translationY to the on-screen top. For example, an on-screen y of 300 with
        // translationY 20.4 gives 320.
        it[1] + translationY.toInt()
    }

/**
 * To be used with placing view in the center of an x,y point
 * self.centerViewAt(viewLocation.x, viewLocation.y)
 */
fun View.centerViewAt(x: Int, y: Int) {
    // This uses measured size, so the view must have been measured. With x = 200 and measuredWidth
    // 50, the view's x becomes 175.
    this.x = x - (this.measuredWidth/2f)
    this.y = y - (this.measuredHeight/2f)
}

fun View.centerViewOn(centerPoint: Point) {
    x = centerPoint.x - (measuredWidth/2f)
    y = centerPoint.y - (measuredHeight/2f)
}

fun View.centerViewAndRotate(centerPoint: Point, rotation: Float) {
    centerViewOn(centerPoint)
    this.rotation = rotation
}

fun View.setUniformScale(scale: Float) {
    this.scaleX = scale
    this.scaleY = scale
}

/**
 * usage view.getScreenRect()
 */
fun View.getScreenRect(): Rect {
    val loc = IntArray(2)
    getLocationOnScreen(loc)
    // With a screen location of (10, 20), width 100 and height 50, this gives Rect(10, 20, 110,
    // 70).
    return Rect(loc[0], loc[1], loc[0] + width, loc[1] + height)
}

fun ViewPager2.getCurrentFragment(fragmentManager: FragmentManager): Fragment? {
    // FragmentStateAdapter tags each fragment "f" followed by its item id. This lookup finds the
    // current page only when item ids equal positions and the manager is the one the adapter uses.
    return fragmentManager.findFragmentByTag("f$currentItem")
}

fun View.requireThemeContext() = try {
    // The ClassCastException is rethrown as IllegalArgumentException with the original as its
    // cause.
    context as ContextThemeWrapper
} catch (e: ClassCastException) {
    throw IllegalArgumentException(
        "Design system requires a theme context" +
                "(e.g. activity, view/fragment context) to resolve theme attributes",
        e
    )
}

fun TextView.tintCompoundDrawables(@ColorInt color: Int) {
    compoundDrawablesRelative.forEach {
        // Relative order is start, top, end, bottom, and null slots are skipped. mutate keeps the
        // tint from reaching other users of the same drawable state. SRC_ATOP keeps each
        // drawable's alpha shape.
        it?.mutate()?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}
