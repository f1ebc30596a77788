/*
 * A plain ProgressBar whose default style comes from the theme attribute
 * StyleAttrRes.circleProgressBarStyle, so the theme sets its look.
 */
package com.zennomex.designsystem.progressbar

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.annotation.AttrRes
import res.StyleAttrRes

class CircleProgressBarComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = StyleAttrRes.circleProgressBarStyle,
) : ProgressBar(context, attrs, defStyleAttr)
