/*
 * Text view styled by default through the theme's cm_header2_style attribute; any attributes set
 * in a layout override that default.
 */
package com.zennomex.designsystem.text

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.zennomex.styles.StyleAttrs

class H2Component @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = StyleAttrs.cm_header2_style
) : AppCompatTextView(context, attrs, defStyleAttr)
