/*
 * Turns hex color strings into ARGB ints, moving a trailing alpha byte to the front when the order
 * is RGBA.
 */
package app.core3

import android.graphics.Color

class ColorParser {
    companion object

    fun parseColor(colorStr: String, alphaByteOrder: ColorByteOrder): Int {
        // Seven characters means no alpha, so the byte order is ignored. Any length other than 7
        // or 9 throws.
        if (colorStr.length == 7) // #rrggbb
            return Color.parseColor(colorStr)
        else if (colorStr.length == 9 && alphaByteOrder == ColorByteOrder.ARGB)
            return Color.parseColor(colorStr)
        else if (colorStr.length == 9 && alphaByteOrder == ColorByteOrder.RGBA) {
            return parseRgbaColor(colorStr)
        } else throw IllegalArgumentException("Could not parse color $colorStr")
    }

    /**
     * Moves the last two hex digits to the front: "#11223344" becomes "#44112233", which
     * Color.parseColor reads as alpha 0x44. Bad input is rethrown as IllegalArgumentException.
     */
    fun parseRgbaColor(colorStr: String): Int {
        try {
            val alpha = colorStr.substring(7)
            val rgb = colorStr.substring(1, 7)
            return Color.parseColor("#$alpha$rgb")
        } catch (ex: IllegalArgumentException) {
            throw IllegalArgumentException("Could not parse rgba color $colorStr")
        } catch (ex: IndexOutOfBoundsException) {
            throw IllegalArgumentException("Could not parse rgba color $colorStr")
        }
    }
}
