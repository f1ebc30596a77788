/*
 * Reads promo card type strings into PromoCardType, with any other string giving UNKNOWN. The
 * mapping works in one direction only.
 */
package com.zennomex.converter

import com.zennomex.api.entities.promocard.PromoCardType
import com.zennomex.core.util.converter.GsonStringConverter

class PromoCardTypeConverter : GsonStringConverter<PromoCardType>() {

    override fun fromRaw(typeValue: String): PromoCardType = when (typeValue) {
        "title" -> PromoCardType.TITLE
        "title_subtitle_icon" -> PromoCardType.TITLE_SUBTITLE_ICON
        else -> PromoCardType.UNKNOWN
    }

    /**
     * Always throws, so serialising a PromoCardType through this converter fails.
     */
    override fun toRaw(typeValue: PromoCardType): String {
        throw UnsupportedOperationException()
    }

    companion object
}
