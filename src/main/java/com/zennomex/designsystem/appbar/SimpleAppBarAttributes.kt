/*
 * Extracts the title text and navigation icon for SimpleAppBarComponent from its XML attributes.
 * parse fetches a TypedArray for the attribute set, the private constructor reads both values into
 * properties while it is open, and the finally block recycles the array whether or not
 * construction succeeds.
 */
package com.zennomex.designsystem.appbar

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import res.ShadowAttrs

internal class SimpleAppBarAttributes
private constructor(
    array: TypedArray
) {

    val title: String? = array.getString(ShadowAttrs.m)
    val icon: Drawable? = array.getDrawable(ShadowAttrs.l)

    companion object {
        fun parse(context: Context, attributeSet: AttributeSet?): SimpleAppBarAttributes {
            val array = context.obtainStyledAttributes(
                attributeSet,
                ShadowAttrs.k,
                0,
                0
            )

            return try {
                SimpleAppBarAttributes(array = array)
            } finally {
                array.recycle()
            }
        }
    }
}
