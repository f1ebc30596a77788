/*
 * Reads the textColor ColorStateList from a text appearance style, or null when the style sets no
 * text color.
 */
package app.ui.theme

import android.content.Context
import android.content.res.ColorStateList
import styles.TextAppearanceAttrs

object TextAppearanceHelper {

    /**
     * Takes the text appearance style id and returns ColorStateList of textColor attribute
     */
    fun getTextAppearanceColorStateList(textAppearanceStyleResId: Int, context: Context): ColorStateList? {
        val array = context.obtainStyledAttributes(textAppearanceStyleResId, TextAppearanceAttrs.TextAppearance)

        // The finally recycles the typed array even if reading the color throws.
        return try {
            array.getColorStateList(TextAppearanceAttrs.TextAppearance_android_textColor)
        } finally {
            array.recycle()
        }
    }
}
