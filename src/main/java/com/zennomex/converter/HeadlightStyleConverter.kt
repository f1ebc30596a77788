/*
 * Parses headlight style strings into HeadlightStyle; toRaw delegates to formatValue, which throws
 * for every value, so the mapping only runs one way.
 */
package com.zennomex.converter

import com.zennomex.core.util.converter.GsonStringConverter
import com.zennomex.domain.headlight.model.HeadlightStyle

class HeadlightStyleConverter : GsonStringConverter<HeadlightStyle>() {

    override fun fromRaw(value: String): HeadlightStyle = parseValue(value)

    override fun toRaw(value: HeadlightStyle): String? = formatValue(value)

    /**
     * The raw names differ from the constants: "overlay_dark" gives HEADLIGHT_DARK, and anything
     * unlisted gives UNKNOWN.
     */
    fun parseValue(value: String): HeadlightStyle = when (value) {
        "overlay_dark" -> HeadlightStyle.HEADLIGHT_DARK
        "overlay_light" -> HeadlightStyle.HEADLIGHT_LIGHT
        else -> HeadlightStyle.UNKNOWN
    }

    fun formatValue(value: HeadlightStyle): String = throw UnsupportedOperationException()

    companion object
}
