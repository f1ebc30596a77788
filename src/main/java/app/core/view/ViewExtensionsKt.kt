/*
 * Extension helpers for Android views, text views, canvases, player views and view pagers that
 * wrap common platform calls. They cover debounced click and touch listeners, visibility toggles
 * that write only when the state changes, and placing a view by its center. They also cover
 * padding and margin updates where null keeps the current value, widening a touch area, and
 * inflation. Each helper acts on its receiver and keeps no state of its own beyond the listener
 * objects it installs. Helpers that read measured size, width, height or screen location give
 * meaningful results only after the view has been measured or laid out.
 */
package app.core.view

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

/**
 * The lambda runs only when DebouncedClickListener calls onThrottledClick, here with that class's
 * default timeout.
 */
inline fun View.setOnSingleClick(crossinline onSingleClick: () -> Unit) {
    setOnClickListener(object : DebouncedClickListener() {
        override fun onThrottledClick(v: View) {
            onSingleClick()
        }
    })
}

/**
 * Same as the overload above, but tapTimeout is passed to the DebouncedClickListener constructor.
 */
inline fun View.setOnSingleClick(tapTimeout: Long, crossinline onSingleClick: () -> Unit) {
    setOnClickListener(object : DebouncedClickListener(tapTimeout) {
        override fun onThrottledClick(v: View) {
            onSingleClick()
        }
    })
}

/**
 * The lambda's Boolean becomes the touch listener's result, so returning true consumes the event.
 */
inline fun View.setOnSingleTouch(crossinline onSingleTouch: (v: View, event: MotionEvent) -> Boolean) {
    setOnTouchListener(object : DebouncedTouchListener() {
        override fun onThrottledTouch(v: View, event: MotionEvent): Boolean {
            return onSingleTouch(v, event)
        }
    })
}

/**
 * Subtracts half the measured size so the center lands on (x, y): width 100 and height 40 at (200,
 * 300) give x = 150 and y = 280. Before measurement both sizes are 0, so the top-left corner goes
 * to the point.
 */
fun View.centerViewAt(x: Int, y: Int) {
    this.x = (x.toFloat() - measuredWidth.toFloat() / 2.0f)
    this.y = (y.toFloat() - measuredHeight.toFloat() / 2.0f)
}

fun View.setPaddingNullable(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    // A null side keeps its current padding, so setPaddingNullable(top = 8) changes only the top.
    setPadding(left ?: paddingLeft, top ?: paddingTop, right ?: paddingRight, bottom ?: paddingBottom)
}

fun TextView.setStrikethroughText(newText: String? = null) {
    // The factory puts one strikethrough span over the whole text; empty text gets no span.
    val factory = object : Spannable.Factory() {
        override fun newSpannable(source: CharSequence): Spannable {
            val spannable = SpannableString(source)
            if (source.isNotEmpty()) {
                spannable.setSpan(
                    StrikethroughSpan(),
                    0,
                    source.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            return spannable
        }
    }
    // The factory must be installed before setText, because setText with BufferType.SPANNABLE
    // builds its buffer through it. Text set later with that buffer type is also struck through.
    setSpannableFactory(factory)
    setText(newText, TextView.BufferType.SPANNABLE)
}

fun View.setVerticalPadding(padding: Int) {
    // Left and right padding are reset to 0, not kept.
    setPadding(0, padding, 0, padding)
}

/** Property form of setVisibleState: true shows the view, false makes it GONE. */
var View.isVisibleState: Boolean
    @JvmName("isVisibleStateProperty") get() = visibility == View.VISIBLE
    @JvmName("setVisibleStateProperty") set(value) = setVisibleState(value)

/**
 * Only GONE hides the view. Visibility is written only when it differs, and an INVISIBLE view
 * given true becomes VISIBLE.
 */
fun View.setVisibleState(value: Boolean) {
    if (value) {
        if (visibility != View.VISIBLE) visibility = View.VISIBLE
    } else {
        if (visibility != View.GONE) visibility = View.GONE
    }
}

fun View.matchConstraintWidth(container: ConstraintLayout) {
    // Width 0 means match-constraint in ConstraintLayout. The cast throws if the view's params are
    // not ConstraintLayout.LayoutParams.
    val params = layoutParams as ConstraintLayout.LayoutParams
    params.width = 0
    layoutParams = params
    // Cloning the container first keeps the other children's constraints when applyTo writes the
    // set back. The view needs an id.
    val constraintSet = ConstraintSet().apply { clone(container) }
    constraintSet.constrainWidth(id, 0)
    constraintSet.applyTo(container)
}

fun ShimmerFrameLayout.showShimmerView() {
    showShimmer(true)
    setVisibleState(true)
}

fun PlayerView.getVideoSurfaceHolder(): SurfaceHolder? {
    // Returns null when the player's video surface is not a SurfaceView.
    return (videoSurfaceView as? SurfaceView)?.holder
}

fun ShimmerFrameLayout.hideShimmerView() {
    hideShimmer()
    setVisibleState(false)
}

fun View.expandTouchArea(size: Int) {
    // Waits for the next global layout so the hit rect holds real bounds, and removes the listener
    // so the work runs once.
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            // parent is the receiver view itself; its own parent receives the delegate and
            // replaces any delegate already set there. Size 10 turns a hit rect (0,0,50,50) into
            // (-10,-10,60,60).
            val parent = this@expandTouchArea
            val bounds = Rect()
            parent.getHitRect(bounds)
            bounds.top -= size
            bounds.right += size
            bounds.bottom += size
            bounds.left -= size
            val touchDelegate = TouchDelegate(bounds, parent)
            val changedView = parent.parent as View
            changedView.touchDelegate = touchDelegate
        }
    })
}

fun View.isTouchInsideVisibleView(viewRect: Rect, event: MotionEvent): Boolean {
    // When the view is not VISIBLE the check short-circuits and viewRect is left untouched.
    // Otherwise viewRect is overwritten as scratch space and compared with the event's raw screen
    // coordinates.
    return isViewVisible() &&
        run {
            getGlobalVisibleRect(viewRect)
            viewRect.contains(event.rawX.toInt(), event.rawY.toInt())
        }
}

fun View.isViewVisible(): Boolean {
    return visibility == View.VISIBLE
}

fun View.performClickHaptic() {
    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
}

fun View.requireThemeContext(): ContextThemeWrapper {
    try {
        // A context that is not a ContextThemeWrapper is rethrown as IllegalArgumentException,
        // with the cast failure as its cause.
        return context as ContextThemeWrapper
    } catch (exception: ClassCastException) {
        throw IllegalArgumentException(
            "Design system requires a theme context(e.g. activity, view/fragment context) to resolve theme attributes",
            exception
        )
    }
}

fun View.setUniformScale(scale: Float) {
    scaleX = scale
    scaleY = scale
}

fun TextView.tintCompoundDrawables(@ColorInt color: Int) {
    compoundDrawablesRelative.filterNotNull().forEach {
        // Null drawable slots are skipped. mutate() keeps the filter from reaching other drawables
        // that share the same state.
        it.mutate().colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }
}

fun View.bringToFrontIfNotLast() {
    (parent as? ViewGroup)?.let { parent ->
        val idx = parent.indexOfChild(this)
        // Calls bringToFront only when the view is in a ViewGroup and is not already the last
        // child.
        if (idx != -1 && idx < parent.childCount - 1)
            bringToFront()
    }
}

fun View.setInvisibleState(value: Boolean) {
    // true gives INVISIBLE, which keeps the view's space, and false gives VISIBLE, so GONE is
    // never set here.
    if (value) {
        if (visibility != View.INVISIBLE) visibility = View.INVISIBLE
    } else {
        if (visibility != View.VISIBLE) visibility = View.VISIBLE
    }
}

inline fun ViewGroup.forEachChild(action: (View) -> Unit) {
    for (i in 0 until childCount) action(getChildAt(i))
}

fun View.centerViewAtPoint(centerPoint: Point) {
    x = (centerPoint.x.toFloat() - measuredWidth.toFloat() / 2.0f)
    y = (centerPoint.y.toFloat() - measuredHeight.toFloat() / 2.0f)
}

fun View.setMargins(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    (layoutParams as? ViewGroup.MarginLayoutParams?)?.apply {
        left?.let { leftMargin = left }
        top?.let { topMargin = top }
        right?.let { rightMargin = right }
        bottom?.let { bottomMargin = bottom }
        // Reassigning layoutParams makes the new margins take effect.
        layoutParams = this
    }
}

fun View.centerViewAtPointWithRotation(centerPoint: Point, rotation: Float) {
    centerViewAtPoint(centerPoint)
    this.rotation = rotation
}

fun View.getAbsoluteY(): Int =
    IntArray(2).apply(::getLocationOnScreen)[1] + translationY.toInt()

fun View.setLayoutHeight(value: Int) {
    layoutParams = layoutParams.apply { height = value }
}

fun ViewGroup.inflateLayout(@LayoutRes layoutId: Int): View =
    View.inflate(context, layoutId, this)

fun ViewPager2.getCurrentPageFragment(fragmentManager: FragmentManager): Fragment? =
    fragmentManager.findFragmentByTag("f$currentItem")

fun View.getScreenRect(): Rect {
    return IntArray(2).apply(this::getLocationOnScreen).run {
        // Location (20, 100) with size 50 x 30 gives Rect(20, 100, 70, 130).
        Rect(get(0), get(1), get(0) + width, get(1) + height)
    }
}

fun Canvas.drawBitmapIfNotNull(bitmap: Bitmap?, left: Float, top: Float, paint: Paint?) {
    bitmap?.let { drawBitmap(it, left, top, paint) }
}

fun ViewGroup.inflateLayoutAttached(
    @LayoutRes layoutId: Int,
    attachToRoot: Boolean = false
): View {
    // With the default false, the inflated view gets params from this root but is not attached,
    // and it is what gets returned.
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}
