/*
 * Keeps a single child marker in one of four corner cells of a box sized to twice the marker plus
 * margins and padding, and moves it between cells. onFinishInflate captures the only child,
 * onMeasure sizes the box from it, and getCurrentCell reads the cell back from the marker's
 * margins, which animateToCell and resetMarkerMargins write. relocateMarker picks a cell through
 * CellSelector from the container's centre relative to a given rectangle. Taps inside the marker's
 * on-screen rectangle become clicks on the marker. animateToCenter moves the whole container and
 * uses the Animator.AnimatorListener callbacks to snap back to the centre if its size changed
 * during that move.
 */
package com.zennomex.ui.view.marker

import android.animation.Animator
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import animation.AnimatorListenerAdapter2
import app.core.view.isViewVisible
import app.ui2.TapDetector
import app.torsatro.StyleableAttrs
import app.core.resources.ScreenUtils
import viewanimator.ViewPropertyAnimatorCompatHelper

class MarkerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), Animator.AnimatorListener {

    companion object {
        /**
         * Default gap kept between the marker and the container's outer edges.
         */
        private val DEFAULT_MARGIN = ScreenUtils.dpToPx(8f)
        private val DEFAULT_HORIZONTAL_PADDING = ScreenUtils.dpToPx(2f)
        private val DEFAULT_VERTICAL_PADDING = ScreenUtils.dpToPx(2f)
    }

    /**
     * Used only in dispatchTouchEvent to decide whether a touch sequence counts as a tap on the
     * marker.
     */
    private val touchDetector: TapDetector = TapDetector(context)

    /**
     * Set once by onFinishInflate; stays null when the layout has no child.
     */
    private var markerView: View? = null
    /**
     * Reused on every touch event so that each event does not allocate a new Rect.
     */
    private val visibleRect = Rect()

    /**
     * Last target passed to animateToCenter, reused by onAnimationEnd to re-centre.
     */
    private var center: Point? = null
    /**
     * Size at the start of the centring animation, compared with the size at its end.
     */
    private var startWidth = 0
    private var startHeight = 0

    private var margin = DEFAULT_MARGIN
    private var horizontalPadding = DEFAULT_HORIZONTAL_PADDING
    private var verticalPadding = DEFAULT_VERTICAL_PADDING

    init {
        if (attrs != null) {
            // Attribute indices 0, 1 and 2 map to margin, horizontal padding and vertical padding;
            // each missing one keeps its dp default.
            val array = context.obtainStyledAttributes(attrs, StyleableAttrs.MarkerContainer)
            try {
                margin = array.getDimensionPixelSize(
                    0, margin
                )
                horizontalPadding = array.getDimensionPixelSize(
                    1, horizontalPadding
                )
                verticalPadding = array.getDimensionPixelSize(
                    2, verticalPadding
                )
            } finally {
                // Runs even if reading an attribute throws, so the TypedArray is always returned.
                array.recycle()
            }
        }
    }

    // Cells: 1 - top left, 2 - top right, 3 - bottom right, 4 - bottom left, 0 - none
    private fun getCurrentCell(): Int {
        markerView?.let {
            val container = it.layoutParams as LayoutParams
            // A margin at or below the base margin means the left column or the top row. Because
            // the four branches cover every left/top pair, a present marker always yields 1 to 4.
            return when {
                container.leftMargin <= margin && container.topMargin <= margin -> 1
                container.leftMargin > margin && container.topMargin <= margin -> 2
                container.leftMargin > margin && container.topMargin > margin -> 3
                container.leftMargin <= margin && container.topMargin > margin -> 4
                else -> 0
            }
        }
        return 0
    }

    private fun animateToCell(toCell: Int) {
        markerView?.let {
            if (toCell != 0) {
                val animator = ViewPropertyAnimatorCompatHelper.animate(it, 750L)
                // Left margin that puts the marker in the right column. With width 40, margin 8
                // and padding 2 it is 52, so the marker ends at 92 and leaves the same 8 px gap
                // inside the 100 px container.
                val horizontalSize = it.measuredWidth + margin + horizontalPadding * 2
                val verticalSize = it.measuredHeight + margin + verticalPadding * 2
                // Cell 0 and unknown values skip this block, so no animation is created.
                when (toCell) {
                    1 -> {
                        animator.leftMargin(margin)
                        animator.topMargin(margin)
                    }
                    2 -> {
                        animator.leftMargin(horizontalSize)
                        animator.topMargin(margin)
                    }
                    3 -> {
                        animator.leftMargin(horizontalSize)
                        animator.topMargin(verticalSize)
                    }
                    4 -> {
                        animator.leftMargin(margin)
                        animator.topMargin(verticalSize)
                    }
                }
                // The helper animates the margin targets over 750 ms rather than jumping straight
                // to the new cell.
                animator.start()
            }
        }
    }

    private fun resetMarkerMargins() {
        markerView?.run {
            val layoutParams = this.layoutParams as LayoutParams
            // Places the marker in cell 1 without animation.
            layoutParams.leftMargin = margin
            layoutParams.topMargin = margin
            setLayoutParams(layoutParams)
        }
    }

    fun hideMarker(animate: Boolean) {
        markerView?.let {
            // An already hidden marker is left as it is, so repeated calls start no new fade.
            if (it.isViewVisible()) {
                if (animate) {
                    ViewPropertyAnimatorCompatHelper.animate(it, 250L)
                        .alpha(0f)
                        .addListener(object : AnimatorListenerAdapter2() {
                            override fun onAnimationEnd(animation: Animator) {
                                // The callback fires 250 ms later, so it checks again that a
                                // marker is still held.
                                if (hasMarkerView()) {
                                    // INVISIBLE rather than GONE keeps the marker's space, so the
                                    // container's measured size does not change.
                                    markerView?.visibility = View.INVISIBLE
                                }
                            }
                        })
                        .start()
                } else {
                    it.visibility = View.INVISIBLE
                }
            }
        }
    }

    fun showMarker(animate: Boolean) {
        markerView?.let {
            if (!it.isViewVisible()) {
                if (animate) {
                    ViewPropertyAnimatorCompatHelper.animate(it, 250L)
                        .alpha(1f)
                        .addListener(object : AnimatorListenerAdapter2() {
                            override fun onAnimationStart(animation: Animator) {
                                // Made visible at the start so the fade-in can be seen; a marker
                                // hidden by a fade still has alpha 0 until this animation raises
                                // it.
                                if (hasMarkerView()) markerView?.visibility = View.VISIBLE
                            }
                        })
                        .start()
                } else {
                    // Resets alpha because an earlier animated hide leaves it at 0.
                    it.alpha = 1f
                    it.visibility = View.VISIBLE
                }
            }
        }
    }

    /** Hides a shown marker and shows a hidden one (MarkerClickListener's tap). */
    fun switch(animate: Boolean) {
        if (markerView?.isViewVisible() == true) hideMarker(animate) else showMarker(animate)
    }

    private fun hasMarkerView() = markerView != null

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        markerView?.let {
            it.getGlobalVisibleRect(visibleRect)
            // This isViewVisible checks the container, not the marker. Raw screen coordinates
            // match the global visible rectangle.
            if (isViewVisible() && visibleRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                if (touchDetector.isTap(ev)) {
                    it.performClick()
                }
            }
        }
        // The event is always passed on, so children and the normal touch handling still receive
        // it after a tap click.
        return super.dispatchTouchEvent(ev)
    }

    override fun setVisibility(visibility: Int) {
        // Only a hidden-to-visible change resets the marker to cell 1; setting VISIBLE again on a
        // visible container keeps the current cell.
        if (!isViewVisible() && visibility == View.VISIBLE) {
            resetMarkerMargins()
        }
        super.setVisibility(visibility)
    }

    fun setHorizontalPadding(horizontalPadding: Int) {
        this.horizontalPadding = horizontalPadding
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        (0 until childCount)
            .map { getChildAt(it) }
            .forEach {
                // A second child throws, so the layout must hold exactly one marker.
                if (hasMarkerView()) {
                    throw IllegalStateException("Container should contains only one marker")
                } else {
                    markerView = it
                }
            }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // After a size or position change the right and bottom offsets depend on the new measured
        // size, so the current cell is animated again.
        if (changed && isViewVisible()) {
            animateToCell(getCurrentCell())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Needs the inflated child; with no child the !! throws.
        markerView!!.let {
            // The marker is measured with no limit, at its natural size.
            measureChild(
                it,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            // Two marker widths plus two margins and both side paddings, enforced with EXACTLY so
            // every cell fits.
            val horizontalSize = it.measuredWidth * 2 + margin * 2 + horizontalPadding * 2
            val verticalSize = it.measuredHeight * 2 + margin * 2 + verticalPadding * 2
            super.onMeasure(
                MeasureSpec.makeMeasureSpec(horizontalSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(verticalSize, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)
        // Skips the first sizing, when the old size is still 0.
        if (oldWidth > 0 && oldHeight > 0) {
            if (width != oldWidth || height != oldHeight) {
                markerView?.run {
                    // This isViewVisible refers to the marker, the receiver of run.
                    if (isViewVisible()) {
                        ViewPropertyAnimatorCompatHelper.animate(this@MarkerContainer, 750L)
                            .alpha(1f)
                            .addListener(object : AnimatorListenerAdapter2() {
                                override fun onAnimationStart(animation: Animator) {
                                    // Moves the marker back to cell 1 when the animation starts,
                                    // because the old cell offsets no longer match the new size.
                                    resetMarkerMargins()
                                }
                            })
                            .start()
                    }
                }
            }
        }
    }

    fun animateToCenter(center: Point) {
        this.center = center
        // Registers this class as listener, which records the size in onAnimationStart and
        // compares it in onAnimationEnd.
        ViewPropertyAnimatorCompatHelper.animate(this, 50L)
            .centerX(center.x)
            .centerY(center.y)
            .addListener(this)
            .start()
    }

    /**
     * Adds the parent's position to this view's own offset, so the value is in the coordinates of
     * the parent's parent; the parent must be a View.
     */
    fun getCenterX(): Float = (parent as View).x + x + measuredWidth * 0.5f

    fun getCenterY(): Float = (parent as View).y + y + measuredHeight * 0.5f

    fun relocateMarker(relocationRect: RectF) {
        if (hasMarkerView() && markerView!!.isViewVisible()) {
            // Only moves a marker that is still this container's child.
            if (markerView!!.parent == this) {
                val centerX = getCenterX()
                val centerY = getCenterY()

                // Each entry is the distance from the container's centre to the left, right, top
                // or bottom side of relocationRect; it is negative when the centre is past that
                // side.
                val sideDistances = intArrayOf(
                    (centerX - relocationRect.left).toInt(),
                    (relocationRect.right - centerX).toInt(),
                    (centerY - relocationRect.top).toInt(),
                    (relocationRect.bottom - centerY).toInt()
                )
                // Relocation happens only when at least one distance has an absolute value of 5000
                // or less.
                if (sideDistances.any { Math.abs(it) <= 5000 }) {
                    with(cellSelector) {
                        // The marker goes to the side facing the middle of the rectangle. With
                        // left 0, right 100 and centreX 70 the distances are 70 and 30, so the
                        // left column is chosen; ties choose right or bottom.
                        if (sideDistances[0] > sideDistances[1]) setLeftSide() else setRightSide()
                        if (sideDistances[2] > sideDistances[3]) setTopSide() else setBottomSide()
                    }

                    val cellIndex = cellSelector.getCellIndex()
                    animateToCell(cellIndex)
                }
            }
        }
    }

    /**
     * Initialised in declaration order during construction, so it already exists before any public
     * method runs.
     */
    private val cellSelector = CellSelector()

    /**
     * Holds a column flag and a row flag set by relocateMarker and maps them to cells 1 to 4; it
     * never returns 0.
     */
    private class CellSelector {

        private var rightSide = false
        private var bottomSide = false

        fun setLeftSide(): CellSelector {
            rightSide = false
            return this
        }

        fun setRightSide(): CellSelector {
            rightSide = true
            return this
        }

        fun setTopSide(): CellSelector {
            bottomSide = false
            return this
        }

        fun setBottomSide(): CellSelector {
            bottomSide = true
            return this
        }

        fun getCellIndex(): Int {
            return when {
                rightSide -> if (bottomSide) 3 else 2
                bottomSide -> 4
                else -> 1
            }
        }
    }

    override fun onAnimationRepeat(animation: Animator) = Unit

    override fun onAnimationEnd(animation: Animator) {
        // Drops this listener so the helper animation started next does not call back into these
        // methods.
        animation.removeAllListeners()
        center?.let {
            // Snaps to the stored centre at once only when the size at the end differs from the
            // size recorded at the start.
            if (startWidth != measuredWidth || startHeight != measuredHeight) {
                ViewPropertyAnimatorCompatHelper.animate(this, 0L)
                    .centerX(it.x)
                    .centerY(it.y)
                    .start()
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationStart(animation: Animator) {
        // Called before onAnimationEnd, which compares against these values.
        startWidth = measuredWidth
        startHeight = measuredHeight
    }
}
