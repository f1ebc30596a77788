/*
 * Scales and fades the visible rows of a vertical list by their distance from the list's vertical
 * center, so the centered row stays full size. The effect is recomputed after each layout pass and
 * after each vertical scroll.
 */
package com.zennomex.ui.picker

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * LinearLayoutManager для работы в паре со {@link PickerRecyclerView}
 * Добавляет эффект isometric scaling для RecycleView
 */
class PickerLayoutManager(context: Context) : LinearLayoutManager(context) {

    private var scaleDelta = 0.4f
    private var falloffFraction = 0.9f
    private var isFadeEnabled = true
    private var maxAlpha = 1.0f

    /**
     * Apply scale rate for picker layout
     */
    private fun updateChildScale() {
        // Before the first layout the height is zero, which would make falloff zero and the scale
        // below a division by zero.
        if (height == 0) {
            // init it later
            return
        }
        val centerLine: Float = 0.5f * height
        val falloff: Float = centerLine * falloffFraction
        val childCount = childCount
        for (index in 0 until childCount) {
            val child = getChildAt(index) ?: continue
            val childCenterLine: Float = 0.5f * (child.top + child.bottom)
            val distanceFromCenter: Float = Math.min(falloff, Math.abs(centerLine - childCenterLine))
            // Example with height 1000: the center is 500 and falloff is 450. A row centered at
            // 275 is 225 away, giving delta 0.2, scale 0.8 and alpha 0.8, and rows 450 or more
            // away stop at scale 0.6.
            val delta: Float = scaleDelta * distanceFromCenter / falloff
            val scale: Float = 1f - delta
            child.scaleX = scale
            child.scaleY = scale
            if (isFadeEnabled) {
                child.alpha = (maxAlpha * scale)
            }
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val consumed = if (orientation == VERTICAL) {
            val superResult = super.scrollVerticallyBy(dy, recycler, state)
            updateChildScale()
            superResult
        } else {
            0
        }

        return consumed
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        updateChildScale()
    }
}
