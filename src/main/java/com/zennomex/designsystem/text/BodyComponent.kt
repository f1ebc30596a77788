/*
 * Text view whose default look comes from the theme's cm_body_style attribute; @JvmOverloads
 * generates the constructors that layout inflation calls.
 */
package com.zennomex.designsystem.text

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.zennomex.styles.StyleAttrs

class BodyComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = StyleAttrs.cm_body_style
) : AppCompatTextView(context, attrs, defStyleAttr)
