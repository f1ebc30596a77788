/*
 * Skeleton placeholder that draws a fixed number of fake list rows. Each row has two rounded bars
 * and, optionally, a circular avatar on the left. Row count, row height, color and avatar radius
 * come from styled attributes, with defaults when none are given. Bar widths are random fractions
 * of the available width, chosen once at construction. They therefore stay the same across redraws
 * but differ between instances.
 */
package com.zennomex.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.zennomex.AppStyleable
import com.zennomex.core.util.DimensionUtils
import kotlin.random.Random

class RecyclerViewPlaceHolder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private val defaultRowHeight = DimensionUtils.dpToPx(64f).toFloat()
        private val barHeight = DimensionUtils.dpToPx(16f).toFloat()
        private val topPadding = DimensionUtils.dpToPx(14f)
        /**
         * Top of the second bar within a row: the top padding, plus the first bar's height, plus
         * 8dp of spacing.
         */
        private val secondRowOffset = topPadding + barHeight + DimensionUtils.dpToPx(8f)
        private val cornerRadius = DimensionUtils.dpToPx(2f).toFloat()
        private val defaultAvatarSize = barHeight
        private val barStartGap = DimensionUtils.dpToPx(12f).toFloat()
    }

    private val rect = RectF()
    private val random = Random(System.currentTimeMillis())

    private val itemCount: Int
    private val rowHeight: Float
    private val hasAvatar: Boolean
    private val avatarRadius: Float
    private val paint: Paint
    private val widthFactors: FloatArray

    init {
        var itemCount = 6
        var avatarRadius = defaultAvatarSize
        var height = defaultRowHeight
        var hasAvatar = false
        var avatarColor: Int = Color.LTGRAY
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, AppStyleable.RecyclerViewPlaceHolder)
            // Attributes are read by index within the styleable array, and this single color
            // paints both the avatars and the bars.
            avatarColor = typedArray.getColor(0, Color.LTGRAY)
            itemCount = typedArray.getInt(2, 6)
            hasAvatar = typedArray.getBoolean(3, false)
            height = typedArray.getDimension(4, defaultRowHeight)
            avatarRadius = typedArray.getDimension(1, defaultAvatarSize)

            typedArray.recycle()
        }
        this.itemCount = itemCount
        this.hasAvatar = hasAvatar
        this.avatarRadius = avatarRadius
        this.rowHeight = height
        this.paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = avatarColor
        }

        // Two factors per row, each between 0.5 and 0.8. Index i sizes the first bar of row i, and
        // index itemCount + i sizes its second bar.
        val widthFactors = FloatArray(itemCount * 2)
        for (i in widthFactors.indices) {
            widthFactors[i] = random.nextDouble(0.5, 0.8).toFloat()
        }
        this.widthFactors = widthFactors
    }

    private fun drawAvatar(rowNumber: Int, canvas: Canvas) {
        // The x center equals the radius, so the circle touches the left edge and is centered
        // vertically in its row.
        canvas.drawCircle(
            avatarRadius, rowHeight / 2 + rowHeight * rowNumber,
            avatarRadius,
            paint
        )
    }

    private fun drawFirstLine(rowNumber: Int, canvas: Canvas) {
        // With an avatar, bars start after the avatar's diameter plus a 12dp gap; without one they
        // start at x = 0.
        val gap = if (hasAvatar) 2f * avatarRadius + barStartGap else 0f
        val top = topPadding + rowHeight * rowNumber
        // The bar spans a fraction of the width left after the gap. For example, width 1000, gap 0
        // and factor 0.6 give a bar ending at 600.
        val end = (width - gap) * widthFactors[rowNumber] + gap
        drawBar(gap, top, end, top + barHeight, canvas)
    }

    private fun drawBar(left: Float, top: Float, end: Float, bottom: Float, canvas: Canvas) {
        rect.set(left, top, end, bottom)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }

    private fun drawSecondLine(rowNumber: Int, canvas: Canvas) {
        val gap = if (hasAvatar) 2f * avatarRadius + barStartGap else 0f
        val top = secondRowOffset + rowHeight * rowNumber
        val end = (width - gap) * widthFactors[itemCount + rowNumber] + gap
        drawBar(gap, top, end, secondRowOffset + barHeight + rowHeight * rowNumber, canvas)
    }

    override fun onDraw(canvas: Canvas) {
        // Rows are stacked from the top at rowHeight steps, and the count is not adjusted to the
        // view's height.
        for (i in 0 until itemCount) {
            if (hasAvatar) {
                drawAvatar(i, canvas)
            }
            drawFirstLine(i, canvas)
            drawSecondLine(i, canvas)
        }
    }
}
