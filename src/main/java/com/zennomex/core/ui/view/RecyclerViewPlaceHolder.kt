/*
 * Skeleton list placeholder that draws count rows, each with an optional circle, a top bar and an
 * optional bottom bar, all in one paint color. Style attributes read in init fix the row count,
 * sizes and flags. The bar widths are random fractions drawn once, so they stay the same across
 * redraws and rescale only with the view width.
 */
package com.zennomex.core.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import coreresources.StyleableIds
import kotlin.random.Random as RandomSource
import app.core.resources.ScreenUtils

class RecyclerViewPlaceHolder @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

  private val rect: RectF = RectF()
  private var count: Int = 0
  private var showCircles: Boolean = false
  private var circleRadius: Float = 0f
  private var rowHeight: Float = 0f
  private var hideSecondLine: Boolean = false
  private var widthFractions: FloatArray
  private var paint: Paint
  /**
   * Seeded with the clock, so separate instances usually get different bar widths.
   */
  private var random: RandomSource = RandomSource(System.currentTimeMillis())

  private companion object {
    private val defaultSize = ScreenUtils.dpToPx(64f).toFloat()
    private val padding = ScreenUtils.dpToPx(16f).toFloat()
    private val topOffset = ScreenUtils.dpToPx(14f)
    // The bottom bar starts 8dp below the top bar: 14dp + 16dp + 8dp = 38dp from the row top,
    // ending at 54dp, which fits inside the default 64dp row.
    private val lineOffset = topOffset + padding + ScreenUtils.dpToPx(8f)
    private val cornerRadius = ScreenUtils.dpToPx(2f).toFloat()
    private val defaultRadius = padding
    private val indent = ScreenUtils.dpToPx(12f).toFloat()
  }

  init {
    var color = Color.LTGRAY
    var count = 6
    var showCircles = false
    var hideSecondLine = false
    var rowHeight = defaultSize
    var circleRadius = defaultRadius
    if (attrs != null) {
      val a = context.obtainStyledAttributes(attrs, StyleableIds.RecyclerViewPlaceHolder)
      // A missing rowCount or other attribute keeps the default given in each call.
      if (a != null) {
        color = a.getColor(StyleableIds.RecyclerViewPlaceHolder_color, Color.LTGRAY)
        count = a.getInt(StyleableIds.RecyclerViewPlaceHolder_rowCount, 6)
        showCircles = a.getBoolean(StyleableIds.RecyclerViewPlaceHolder_showCircles, false)
        hideSecondLine = a.getBoolean(StyleableIds.RecyclerViewPlaceHolder_hideSecondLine, false)
        rowHeight = a.getDimension(StyleableIds.RecyclerViewPlaceHolder_rowHeight, defaultSize)
        circleRadius = a.getDimension(StyleableIds.RecyclerViewPlaceHolder_circleRadius, defaultRadius)
        a.recycle()
      }
    }

    this.count = count
    this.showCircles = showCircles
    this.circleRadius = circleRadius
    this.rowHeight = rowHeight
    this.hideSecondLine = hideSecondLine

    paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.style = Paint.Style.FILL
    paint.color = color

    // Relative widths of the bars: the first half for the top bars, the second for the bottom ones
    widthFractions = FloatArray(count * 2) {
      random.nextDouble(0.5, 0.8).toFloat()
    }
  }

  private fun drawCircle(row: Int, canvas: Canvas) {
    val x = circleRadius
    // An x equal to the radius puts the circle against the left edge, vertically centered in its
    // row.
    val y = rowHeight * row + rowHeight / 2
    canvas.drawCircle(x, y, circleRadius, paint)
  }

  private fun drawTopBar(row: Int, canvas: Canvas) {
    // With circles, bars start 12dp past the circle's diameter; otherwise they start at the left
    // edge.
    val left = if (showCircles) indent + circleRadius * 2 else 0f
    val top = row * rowHeight + topOffset
    val bottom = top + padding
    // The fraction scales the width to the right of left, e.g. width 400, left 0 and fraction 0.6
    // give right 240.
    val right = (width - left) * widthFractions[row] + left
    drawRoundRect(left, top, right, bottom, canvas)
  }

  private fun drawRoundRect(indent: Float, top: Float, right: Float, bottom: Float, canvas: Canvas) {
    rect.set(indent, top, right, bottom)
    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
  }

  private fun drawBottomBar(row: Int, canvas: Canvas) {
    val left = if (showCircles) indent + circleRadius * 2 else 0f
    val top = rowHeight * row + lineOffset
    val bottom = lineOffset + padding + rowHeight * row
    // Bottom bars read the second half of the fractions, at count + row.
    val right = (width - left) * widthFractions[count + row] + left
    drawRoundRect(left, top, right, bottom, canvas)
  }

  override fun onDraw(canvas: Canvas) {
    repeat(count) { row ->
      if (showCircles) {
        drawCircle(row, canvas)
      }
      drawTopBar(row, canvas)
      if (!hideSecondLine) {
        drawBottomBar(row, canvas)
      }
    }
  }
}
