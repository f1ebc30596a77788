/*
 * Reads the app bar's title string and navigation icon drawable from styled XML attributes. parse
 * obtains a TypedArray, the private constructor copies both values into read-only properties, and
 * the array is recycled afterwards even if reading throws.
 */
package com.zennomex.designsystem.appbar

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import res.ShadowAttrs

internal class AppBarAttributes
private constructor(
    array: TypedArray
) {

    val title: String? = array.getString(ShadowAttrs.m)
    val icon: Drawable? = array.getDrawable(ShadowAttrs.l)

    companion object {
        fun parse(context: Context, attributeSet: AttributeSet?): AppBarAttributes {
            val array = context.obtainStyledAttributes(
                attributeSet,
                ShadowAttrs.k,
                0,
                0
            )

            return try {
                AppBarAttributes(array = array)
            } finally {
                array.recycle()
            }
        }
    }
}
