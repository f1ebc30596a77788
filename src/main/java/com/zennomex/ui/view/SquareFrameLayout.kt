package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class SquareFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)

        // The side is the smaller offered size; an unspecified height does not limit it. For example, 300×200 gives
        // a 200×200 square.
        val preferredSize = if (width > height &&
            View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) height else width

        val pref = View.MeasureSpec.makeMeasureSpec(preferredSize, View.MeasureSpec.EXACTLY)
        super.onMeasure(pref, pref)
    }

}
