/*
 * Paints a column of labels around current and turns touches into value steps. valueAt maps a row
 * offset from current to a value, onDraw places those rows shifted by dragOffset, and stepBy moves
 * current and notifies the listener. dragStartY, dragOffset and dragged carry one gesture from
 * ACTION_DOWN through MOVE to UP, so each gesture must begin with DOWN for its offsets to be
 * right. Text size sets rowHeight, which drives measuring, drawing and hit testing alike.
 */
package tgf.core.ui.picker.number

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.google.android.material.resources.TextAppearance
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max

/**
 * A vertical wheel of values minValue..maxValue (shown through displayedValues when set): the
 * middle row is the current value, a drag moves it by one value per row height, and a tap on a row
 * above or below the middle steps to it. A text colorizer may give single values their own colour
 * (0 keeps the normal one).
 */
class NumberPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    interface OnValueChangedListener {
        fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int)
    }

    /**
     * Layout is requested because the measured width depends on every label in the range.
     */
    var minValue = 0
        set(v) { field = v; if (current < v) current = v; requestLayout(); invalidate() }

    var maxValue = 0
        set(v) { field = v; if (current > v) current = v; requestLayout(); invalidate() }

    var wrapSelectorWheel = false
        set(v) { field = v; invalidate() }

    private var current = 0

    fun getValue(): Int = current

    /**
     * Using max(minValue, maxValue) keeps coerceIn from throwing on an inverted range, where the
     * value is pinned to minValue; no listener is told of the change.
     */
    fun setValue(v: Int) {
        current = v.coerceIn(minValue, max(minValue, maxValue))
        invalidate()
    }

    private var displayedValues: Array<String>? = null
    private var listener: OnValueChangedListener? = null
    private var colorizer: ((NumberPicker, Int) -> Int)? = null
    private var textColor = Color.BLACK
    private var selectedTextColor = Color.BLACK
    private var itemCount = 3
    private var fadingEdges = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var dragStartY = 0f
    private var dragOffset = 0f
    private var dragged = false

    fun setDisplayedValues(values: Array<String>?) {
        displayedValues = values
        requestLayout()
        invalidate()
    }

    fun setOnValueChangedListener(listener: OnValueChangedListener?) {
        this.listener = listener
    }

    fun setTextColorizer(colorizer: ((NumberPicker, Int) -> Int)?) {
        this.colorizer = colorizer
        invalidate()
    }

    fun setTextAppearance(appearance: TextAppearance) {
        paint.textSize = appearance.textSize
        paint.typeface = appearance.getFont(context)
        appearance.textColor?.let { textColor = it.defaultColor }
        requestLayout()
        invalidate()
    }

    fun setTextSizePx(size: Int) {
        paint.textSize = size.toFloat()
        requestLayout()
        invalidate()
    }

    fun setTextColor(color: Int) {
        textColor = color
        invalidate()
    }

    fun setSelectedTextColor(color: Int) {
        selectedTextColor = color
        invalidate()
    }

    fun setItemCount(count: Int) {
        itemCount = max(1, count)
        requestLayout()
        invalidate()
    }

    fun setFadingEdgesEnabled(enabled: Boolean) {
        fadingEdges = enabled
        invalidate()
    }

    /**
     * At least 1 pixel, so the tap and drag divisions never divide by zero; a font spacing of 20
     * gives 40.
     */
    private val rowHeight: Int
        get() = (paint.fontSpacing * 2).toInt().coerceAtLeast(1)

    /**
     * A missing array, or an index v - minValue past its end, falls back to the number itself.
     */
    private fun label(v: Int): String =
        displayedValues?.getOrNull(v - minValue) ?: v.toString()

    /** The value [steps] rows away from the current one, or null past the ends without wrapping. */
    private fun valueAt(steps: Int): Int? {
        val count = maxValue - minValue + 1
        if (count <= 0) return null
        val raw = current + steps
        return when {
            raw in minValue..maxValue -> raw
            // With range 0..9, current 8 and steps 3 give raw 11 and floorMod 1; current 0 and
            // steps -1 give 9.
            wrapSelectorWheel -> minValue + Math.floorMod(raw - minValue, count)
            else -> null
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widest = 0f
        for (v in minValue..maxValue) widest = max(widest, paint.measureText(label(v)))
        val w = widest.toInt() + paddingLeft + paddingRight + rowHeight
        val h = rowHeight * itemCount + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val middle = itemCount / 2
        val x = width / 2f
        val textOffset = (paint.descent() + paint.ascent()) / 2
        // One extra row past each end is drawn so that a row sliding in during a drag shows;
        // itemCount 3 draws rows -2..2.
        for (row in -middle - 1..middle + 1) {
            val v = valueAt(row) ?: continue
            val centerY = paddingTop + rowHeight * (middle + row) + rowHeight / 2f + dragOffset
            if (centerY < -rowHeight || centerY > height + rowHeight) continue
            val custom = colorizer?.invoke(this, v) ?: 0
            paint.color = when {
                custom != 0 -> custom
                row == 0 -> selectedTextColor
                else -> textColor
            }
            // This must come after the colour is set, because setting the colour resets alpha.
            // Rows ±1 get 127 and rows ±2 get 85.
            if (fadingEdges && row != 0) paint.alpha = 255 / (abs(row) + 1)
            canvas.drawText(label(v), x, centerY - textOffset, paint)
        }
    }

    private fun stepBy(steps: Int) {
        val target = valueAt(steps) ?: return
        // With wrapping and a single value, every step lands on current; this check keeps the
        // listener from hearing a change that did not happen.
        if (target == current) return
        val old = current
        setValue(target)
        listener?.onValueChange(this, old, target)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragStartY = event.y
                dragOffset = 0f
                dragged = false
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                dragOffset = event.y - dragStartY
                // Once past a quarter row, the gesture counts as a drag, so UP will not treat it
                // as a tap.
                if (abs(dragOffset) > rowHeight / 4) dragged = true
                // Every full row dragged moves the value one step (downwards = earlier values).
                while (abs(dragOffset) >= rowHeight) {
                    val step = if (dragOffset > 0) -1 else 1
                    if (valueAt(step) == null) {
                        // At an end without wrapping, the leftover offset is dropped so the rows
                        // do not slide past the last value.
                        dragOffset = 0f
                        break
                    }
                    stepBy(step)
                    // A drag of +95 with rowHeight 40 steps twice and leaves 15. dragStartY is
                    // rebased so the next MOVE measures from there.
                    dragOffset += step * rowHeight
                    dragStartY = event.y - dragOffset
                }
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                if (!dragged) {
                    val middleTop = paddingTop + rowHeight * (itemCount / 2)
                    when {
                        // With middleTop 40 and rowHeight 40, y 10 gives floor(-0.75) = -1 and y
                        // 100 gives floor(1.5) = 1. Taps inside the middle row do nothing.
                        event.y < middleTop -> stepBy(floor((event.y - middleTop) / rowHeight).toInt())
                        event.y > middleTop + rowHeight -> stepBy(floor((event.y - middleTop) / rowHeight).toInt())
                    }
                } else if (abs(dragOffset) > rowHeight / 2) {
                    // If more than half a row is left on release, the wheel snaps one more step in
                    // that direction.
                    stepBy(if (dragOffset > 0) -1 else 1)
                }
                dragOffset = 0f
                invalidate()
            }
            MotionEvent.ACTION_CANCEL -> {
                dragOffset = 0f
                invalidate()
            }
        }
        return true
    }
}
