/*
 * Turns hex color strings into packed ARGB ints. The string length and the caller's ColorFormat
 * decide whether the alpha byte leads or trails, and a trailing alpha is moved to the front before
 * Color.parseColor reads it.
 */
package app.core.resources

import android.graphics.Color

class ColorParser {
    /**
     * Any length other than 7 or 9 throws IllegalArgumentException.
     */
    fun parseColor(colorStr: String, alphaByteOrder: ColorFormat): Int {
        return if (colorStr.length == 7) {
            // #RRGGBB
            Color.parseColor(colorStr)
        } else if (colorStr.length == 9 && alphaByteOrder == ColorFormat.ARGB) {
            // #AARRGGBB
            Color.parseColor(colorStr)
        } else if (colorStr.length == 9 && alphaByteOrder == ColorFormat.RGBA) {
            // #RRGGBBAA
            parseRgbaColor(colorStr)
        } else {
            throw java.lang.IllegalArgumentException("Could not parse color $colorStr")
        }
    }

    /**
     * Moves the last two hex digits to the front, e.g. "#11223344" becomes "#44112233"; bad hex or
     * a too-short string is rethrown as IllegalArgumentException.
     */
    fun parseRgbaColor(colorStr: String): Int {
        return try {
            val alpha = colorStr.substring(7)
            val rgb = colorStr.substring(1, 7)
            Color.parseColor("#$alpha$rgb")
        } catch (e: java.lang.IllegalArgumentException) {
            throw java.lang.IllegalArgumentException("Could not parse rgba color $colorStr")
        } catch (e: java.lang.IndexOutOfBoundsException) {
            throw java.lang.IllegalArgumentException("Could not parse rgba color $colorStr")
        }
    }

    companion object
}
