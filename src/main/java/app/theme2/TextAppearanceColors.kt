/*
 * Reads the text colour state list from a text appearance style, recycling the typed array in
 * finally so it is released even if reading throws.
 */
package app.theme2

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import androidx.annotation.StyleRes
import androidx.appcompat.R

object TextAppearanceColors {
    fun readTextAppearanceColor(
        @StyleRes textAppearanceStyleResId: Int,
        context: Context
    ): ColorStateList? {
        // Declared outside try and nullable so that finally recycles only an array that was
        // actually obtained.
        var taTextAppearance: TypedArray? = null
        try {
            taTextAppearance = context.obtainStyledAttributes(
                textAppearanceStyleResId,
                R.styleable.TextAppearance
            )
            return taTextAppearance.getColorStateList(R.styleable.TextAppearance_android_textColor)
        } finally {
            taTextAppearance?.recycle()
        }
    }
}
