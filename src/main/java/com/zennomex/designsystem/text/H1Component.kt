/*
 * Text view whose default style comes from the theme's cm_header1_style attribute; @JvmOverloads
 * provides the constructors that inflation needs.
 */
package com.zennomex.designsystem.text

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.zennomex.styles.StyleAttrs

class H1Component @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = StyleAttrs.cm_header1_style
) : AppCompatTextView(context, attrs, defStyleAttr)
