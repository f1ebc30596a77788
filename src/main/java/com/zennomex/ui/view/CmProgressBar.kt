/*
 * Draws a ProgressBar whose default style comes from R.attr.CmProgressBarStyle and tints it with
 * R.color.main_primary_color through setProgressBarColor when it is built.
 */
package com.zennomex.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import com.zennomex.R
import app.ui.util.setProgressBarColor

class CmProgressBar: ProgressBar {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.CmProgressBarStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setProgressBarColor(R.color.main_primary_color)
    }
}
