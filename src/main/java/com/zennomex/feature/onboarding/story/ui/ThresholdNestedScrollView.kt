/*
 * A scroll view that leaves a drag to its children while the drag's summed horizontal travel,
 * weighted by 1.3, exceeds its summed vertical travel since the last down event. Otherwise
 * NestedScrollView's own interception decides.
 */
package com.zennomex.feature.onboarding.story.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

/**
 * NestedScrollView с порогом движения вдоль одной оси
 */
class ThresholdNestedScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {

  private var totalDx = 0f
  private var totalDy = 0f
  private var lastX = 0f
  private var lastY = 0f

  override fun onInterceptTouchEvent(event: MotionEvent): Boolean {

    when (event.action) {
      MotionEvent.ACTION_DOWN -> {
        totalDx = 0f
        totalDy = 0f
        lastX = event.x
        lastY = event.y
      }
      MotionEvent.ACTION_MOVE -> {
        val x = event.x
        val y = event.y
        totalDx += abs(x - lastX)
        totalDy += abs(y - lastY)

        lastX = x
        lastY = y

        // After 10 px across and 12 px down, 13 > 12, so the child keeps the gesture.
        val deltaSum = totalDx * 1.3

        // Движение заметно по горизонтали — событие не перехватываем
        if (deltaSum  > totalDy) return false
      }
    }

    return super.onInterceptTouchEvent(event)
  }

}
