/*
 * Lays out an inflated content view with an optional arrow image on one of its four sides, all set
 * up from XML attributes. The constructor inflates the required content layout first and reads
 * gravity, offset type and offset. It then creates an ArrowView only if an arrow drawable is
 * given, and rotates it to match the gravity. onMeasure sizes this view as the content plus the
 * arrow's depth along the gravity axis. onLayout gives the arrow a strip on that side, placed
 * along the edge by the clamped offset, and gives the content the rest; changing gravity, offset
 * type or offset requests a new layout.
 */
package com.zennomex.feature.tooltip.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import tooltip.R

class TooltipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    enum class ArrowGravity(val gravity: Int) {
        LEFT(0),
        TOP(1),
        RIGHT(2),
        BOTTOM(3)
    }

    enum class ArrowOffsetType(val type: Int) {
        STANDARD(0),
        INVERTED(1)
    }

    private companion object {
        private val DEFAULT_GRAVITY = ArrowGravity.BOTTOM
        private val DEFAULT_OFFSET_TYPE = ArrowOffsetType.STANDARD
    }

    /**
     * Inflated with no parent and added first, so the arrow, added later, draws over it wherever
     * they overlap.
     */
    val contentView: View = inflateContentView(attrs, defStyleAttr)

    init {
        addView(contentView)
    }

    /**
     * The initial value from XML does not run this setter; the second init block applies it to the
     * arrow. With no arrow, a new value is stored but has no visible effect.
     */
    var arrowGravity = readArrowGravity(attrs, defStyleAttr)
        set(value) {
            field = value
            updateArrowDirection()
        }

    var arrowOffsetType = readArrowOffsetType(attrs, defStyleAttr)
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * Distance in pixels along the arrow's edge. It is truncated to Int at layout time, so 12.7
     * becomes 12, and a negative value throws IllegalArgumentException.
     */
    var arrowOffset = readArrowOffset(attrs, defStyleAttr)
        set(value) {
            require(value >= 0) { "Arrow offset must be non-negative: $value" }
            field = value
            requestLayout()
        }

    private var arrow: ArrowView? = null

    val arrowView: View?
        get() = arrow

    /**
     * Must stay below the gravity declaration, because initializers run in order and
     * updateArrowDirection reads arrowGravity. The ArrowView receives this view's attrs, so it
     * also reads any arrowDirection attribute, but updateArrowDirection then overrides that with
     * the direction for the gravity.
     */
    init {
        val drawable = readArrowDrawable(attrs, defStyleAttr)
        if (drawable != null) {
            val arrowView = ArrowView(context, attrs, defStyleAttr)
            arrow = arrowView
            arrowView.setImageDrawable(drawable)
            addView(arrowView)

            updateArrowDirection()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children are laid out in this view's own coordinates, so the bounds start at 0,0.
        val r = r - l
        val b = b - t
        val l = 0
        val t = 0
        val arrowView = arrow
        if (arrowView == null) {
            contentView.layout(l, t, r, b)
        } else {
            val arrowViewWidth = arrowView.measuredWidth
            val arrowViewHeight = arrowView.measuredHeight

            val offset = arrowOffset.toInt()
            // Each branch gives the arrow a strip on the gravity side, as thick as the arrow's
            // measured size on that axis. The content gets the remaining rectangle, which matches
            // what onMeasure reserved.
            when (arrowGravity) {
                ArrowGravity.BOTTOM -> {
                    val horizontalOffset =
                        computeHorizontalOffset(arrowOffsetType, offset, arrowViewWidth, l, r)
                    val left = l + horizontalOffset
                    arrowView.layout(
                        left,
                        b - arrowViewHeight,
                        left + arrowViewWidth,
                        b
                    )
                    contentView.layout(l, t, r, b - arrowViewHeight)
                }
                ArrowGravity.TOP -> {
                    val horizontalOffset =
                        computeHorizontalOffset(arrowOffsetType, offset, arrowViewWidth, l, r)
                    val left = l + horizontalOffset
                    arrowView.layout(
                        left,
                        t,
                        left + arrowViewWidth,
                        t + arrowViewHeight
                    )
                    contentView.layout(l, t + arrowViewHeight, r, b)
                }
                ArrowGravity.LEFT -> {
                    val verticalOffset =
                        computeVerticalOffset(arrowOffsetType, offset, arrowViewHeight, t, b)
                    val top = t + verticalOffset
                    arrowView.layout(
                        l,
                        top,
                        l + arrowViewWidth,
                        top + arrowViewHeight
                    )
                    contentView.layout(l + arrowViewWidth, t, r, b)
                }
                ArrowGravity.RIGHT -> {
                    val verticalOffset =
                        computeVerticalOffset(arrowOffsetType, offset, arrowViewHeight, t, b)
                    val top = t + verticalOffset
                    arrowView.layout(
                        r - arrowViewWidth,
                        top,
                        r,
                        top + arrowViewHeight
                    )
                    contentView.layout(l, t, r - arrowViewWidth, b)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both children get this view's specs unchanged, and the size set below does not clamp to
        // those specs.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        val arrowView = arrow
        if (arrowView == null) {
            setMeasuredDimension(contentView.measuredWidth, contentView.measuredHeight)
        } else {
            // Example: content 200x80 and a 20x10 arrow drawable. BOTTOM gives 200x90, while LEFT
            // rotates the arrow to 10x20 and gives 210x80. The arrow's size across the axis is
            // never counted.
            val (width, height) = when (arrowGravity) {
                ArrowGravity.BOTTOM,
                ArrowGravity.TOP ->
                    contentView.measuredWidth to
                            arrowView.measuredHeight + contentView.measuredHeight
                ArrowGravity.LEFT,
                ArrowGravity.RIGHT ->
                    arrowView.measuredWidth + contentView.measuredWidth to
                            contentView.measuredHeight
            }
            setMeasuredDimension(width, height)
        }
    }

    // An offset outside the available space pins the arrow to the far edge.
    private fun computeHorizontalOffset(
        offsetType: ArrowOffsetType,
        offset: Int,
        arrowWidth: Int,
        left: Int,
        right: Int
    ): Int {
        // Example: width 200 and arrow 20 give a max of 180. With offset 30, STANDARD puts the
        // arrow 30px from the left, and INVERTED gives 150, which is 30px from the right. With
        // offset 250, STANDARD gives 180 and INVERTED gives 0. If the arrow is wider than the box,
        // the range is empty, so STANDARD returns the negative max and INVERTED returns 0.
        val maxHorizontalOffset = right - left - arrowWidth
        return when (offsetType) {
            ArrowOffsetType.STANDARD ->
                if (offset in 0..maxHorizontalOffset) {
                    offset
                } else {
                    maxHorizontalOffset
                }
            ArrowOffsetType.INVERTED ->
                if (offset in 0..maxHorizontalOffset) {
                    maxHorizontalOffset - offset
                } else {
                    0
                }
        }
    }

    private fun computeVerticalOffset(
        offsetType: ArrowOffsetType,
        offset: Int,
        arrowHeight: Int,
        top: Int,
        bottom: Int
    ): Int {
        // Same rule as the horizontal case, counted from the top for STANDARD and from the bottom
        // for INVERTED.
        val maxVerticalOffset = bottom - top - arrowHeight
        return when (offsetType) {
            ArrowOffsetType.STANDARD ->
                if (offset in 0..maxVerticalOffset) {
                    offset
                } else {
                    maxVerticalOffset
                }
            ArrowOffsetType.INVERTED ->
                if (offset in 0..maxVerticalOffset) {
                    maxVerticalOffset - offset
                } else {
                    0
                }
        }
    }

    /**
     * setArrowDirection rotates and re-measures the arrow. This view's size depends on the arrow's
     * rotated size, so it needs a new layout as well.
     */
    private fun updateArrowDirection() {
        arrow
            ?.let {
                it.setArrowDirection(arrowGravity.toArrowDirection())
                requestLayout()
            }
    }

    private fun ArrowGravity.toArrowDirection() =
        when (this) {
            ArrowGravity.BOTTOM -> ArrowView.ArrowDirection.BOTTOM
            ArrowGravity.TOP -> ArrowView.ArrowDirection.TOP
            ArrowGravity.LEFT -> ArrowView.ArrowDirection.LEFT
            ArrowGravity.RIGHT -> ArrowView.ArrowDirection.RIGHT
        }

    private fun readArrowDrawable(attrs: AttributeSet?, defStyleAttr: Int): Drawable? {
        // Each reader obtains and recycles its own TypedArray, and the recycle in finally runs
        // even when require or inflation throws.
        val a = context.obtainStyledAttributes(attrs, R.styleable.TooltipView, defStyleAttr, 0)
        return try {
            a.getDrawable(R.styleable.TooltipView_arrowDrawable)
        } finally {
            a.recycle()
        }
    }

    private fun readArrowGravity(attrs: AttributeSet?, defStyleAttr: Int): ArrowGravity {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TooltipView, defStyleAttr, 0)
        return try {
            val code = a.getInteger(R.styleable.TooltipView_arrowGravity, DEFAULT_GRAVITY.gravity)
            // An unknown code falls back to the default, as for the offset type below.
            ArrowGravity.values().firstOrNull { it.gravity == code } ?: DEFAULT_GRAVITY
        } finally {
            a.recycle()
        }
    }

    private fun readArrowOffset(attrs: AttributeSet?, defStyleAttr: Int): Float {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TooltipView, defStyleAttr, 0)
        return try {
            // getDimension converts units such as dp to pixels, and an absent attribute means 0. A
            // negative value makes construction fail.
            val offset = a.getDimension(R.styleable.TooltipView_arrowOffset, 0f)
            require(offset >= 0) { "Arrow offset must be non-negative: $offset" }
            offset
        } finally {
            a.recycle()
        }
    }

    private fun readArrowOffsetType(attrs: AttributeSet?, defStyleAttr: Int): ArrowOffsetType {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TooltipView, defStyleAttr, 0)
        return try {
            val code = a.getInteger(R.styleable.TooltipView_arrowOffsetType, DEFAULT_OFFSET_TYPE.type)
            ArrowOffsetType.values().firstOrNull { it.type == code } ?: DEFAULT_OFFSET_TYPE
        } finally {
            a.recycle()
        }
    }

    private fun inflateContentView(attrs: AttributeSet?, defStyleAttr: Int): View {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TooltipView, defStyleAttr, 0)
        return try {
            val contentId = a.getResourceId(R.styleable.TooltipView_contentLayout, 0)
            // getResourceId returns the default 0 when the attribute is absent, so construction
            // stops without a content layout.
            if (contentId == 0) {
                throw NullPointerException("Required attribute contentLayout is missing")
            }

            LayoutInflater.from(context)
                .inflate(contentId, null)
        } finally {
            a.recycle()
        }
    }
}
