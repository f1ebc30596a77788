package com.zennomex.converter

import com.zennomex.converter.base.GsonStringConverter
import com.zennomex.domain.headlight.model.HeadlightStyle

class HeadlightStyleConverter : GsonStringConverter() {

    /**
     * Only the read direction works; serialize always throws.
     */
    override fun deserialize(value: Any?): Any? = parseValue(value as String)

    override fun serialize(value: Any?): Any? = formatValue(value as HeadlightStyle)

    /**
     * The wire names use an "overlay_" prefix that the enum names do not share; anything else
     * becomes UNKNOWN.
     */
    fun parseValue(value: String): HeadlightStyle = when (value) {
        "overlay_dark" -> HeadlightStyle.HEADLIGHT_DARK
        "overlay_light" -> HeadlightStyle.HEADLIGHT_LIGHT
        else -> HeadlightStyle.UNKNOWN
    }

    fun formatValue(value: HeadlightStyle): String = throw UnsupportedOperationException()

    companion object
}
