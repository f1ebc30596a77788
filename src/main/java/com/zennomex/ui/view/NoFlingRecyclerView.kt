/*
 * RecyclerView whose fling override returns false without calling the superclass, so the list
 * moves only while dragged, with no momentum.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class NoFlingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    // Fling gestures are ignored
    override fun fling(velocityX: Int, velocityY: Int) = false
}
