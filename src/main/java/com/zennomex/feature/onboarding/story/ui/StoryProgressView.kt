/*
 * Draws a horizontal progress bar of equal rounded segments, one per slide, separated by a fixed
 * gap. Segments before activeSlideIndex are fully filled, the active one shows its track plus a
 * fill covering the progress share of its width, and later ones show only the track. The segment
 * width is kept in slideRect, which is recomputed on size changes and when slidesCount changes.
 * onDraw then moves that same rect along for each segment, and every setter redraws the view.
 */
package com.zennomex.feature.onboarding.story.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.zennomex.core.ui.R
import com.zennomex.core.util.DimensionUtils

class StoryProgressView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr){

  companion object {
    private val cornerRadius = DimensionUtils.dp(4f);
    private val segmentSpacing = DimensionUtils.dp(8f);
  }

  var progress = 0f
    set(value) {
      // Values outside 0..1 are clamped, so 1.3 draws a full active segment.
      field = value.coerceIn(0f, 1f)
      invalidate()
    }

  var activeSlideIndex = 0
    set(value) {
      field = value
      invalidate()
    }

  var slidesCount = 1
    set(value) {
      if (field != value) {
        field = value
        setNewSlideWidth(width)
        invalidate()
      }
    }


  private val trackPaint = Paint().apply {
    color = ContextCompat.getColor(context, R.color.component_white_night)
    alpha = 102
    style = Paint.Style.FILL
  }

  private val progressPaint = Paint().apply {
    color = ContextCompat.getColor(context, R.color.white_80)
    style = Paint.Style.FILL
  }

  private val slideRect = RectF()
  private val progressRect = RectF()

  // Ширина сегмента: доступная ширина без отступов между сегментами, поделённая на число слайдов
  private fun setNewSlideWidth(width: Int) {
    // With 3 slides, a 16 px gap and width 332, each segment is (332 − 32) / 3 = 100 px.
    slideRect.right = slideRect.left + (width - segmentSpacing * (slidesCount - 1)) / slidesCount;
  }

  override fun onDraw(canvas: Canvas) {

    for (i in 0 until slidesCount) {
      // Segment 2 then starts at 2 × (100 + 16) = 232.
      val slidePosition = i * (slideRect.width() + segmentSpacing)
      slideRect.offsetTo(slidePosition, 0f)
      when {
        i < activeSlideIndex -> {
          canvas.drawRoundRect(slideRect, cornerRadius, cornerRadius, progressPaint)
        }
        i == activeSlideIndex -> {
          canvas.drawRoundRect(slideRect, cornerRadius, cornerRadius, trackPaint)
          progressRect.left = slidePosition
          // At progress 0.5 the fill ends 50 px into the segment.
          progressRect.right = slidePosition + slideRect.width() * progress
          canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, progressPaint)
        }
        i > activeSlideIndex -> {
          canvas.drawRoundRect(slideRect, cornerRadius, cornerRadius, trackPaint)
        }
      }
    }
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    slideRect.bottom = h.toFloat()
    setNewSlideWidth(w)
    progressRect.bottom = h.toFloat()
    invalidate()
  }
}
