/*
 * Maps tariff card icon names to TariffCardIconType and back. Reading is lenient while writing
 * covers every constant, and two names differ from their constants: "ic_time" is WAIT and
 * "ic_ride_experience" is EXPERIENCE.
 */
package com.zennomex.core.tariffs.data.converter

import com.zennomex.core.tariffs.data.dto.TariffCardIconType
import com.zennomex.core.util.converter.GsonStringConverter

class TariffCardIconTypeConverter : GsonStringConverter<TariffCardIconType>() {

    /**
     * Unrecognised names fall back to STAR, so "ic_foo" reads as STAR and writes back as
     * "ic_star"; the original string is not kept.
     */
    override fun fromRaw(typeValue: String) = when (typeValue) {
        "ic_star" -> TariffCardIconType.STAR
        "ic_lightning" -> TariffCardIconType.LIGHTNING
        "ic_price" -> TariffCardIconType.PRICE
        "ic_magic" -> TariffCardIconType.MAGIC
        "ic_bonuses" -> TariffCardIconType.BONUSES
        "ic_people" -> TariffCardIconType.PEOPLE
        "ic_luggage" -> TariffCardIconType.LUGGAGE
        "ic_ride_experience" -> TariffCardIconType.EXPERIENCE
        "ic_seat" -> TariffCardIconType.SEAT
        "ic_safe" -> TariffCardIconType.SAFE
        "ic_time" -> TariffCardIconType.WAIT
        "ic_finish" -> TariffCardIconType.FINISH
        "ic_search" -> TariffCardIconType.SEARCH
        else -> TariffCardIconType.STAR
    }

    /**
     * There is no else branch, so the when must cover every constant; a new TariffCardIconType
     * fails to compile until it gets a name here.
     */
    override fun toRaw(typeValue: TariffCardIconType) = when (typeValue) {
        TariffCardIconType.STAR -> "ic_star"
        TariffCardIconType.LIGHTNING -> "ic_lightning"
        TariffCardIconType.PRICE -> "ic_price"
        TariffCardIconType.MAGIC -> "ic_magic"
        TariffCardIconType.BONUSES -> "ic_bonuses"
        TariffCardIconType.PEOPLE -> "ic_people"
        TariffCardIconType.LUGGAGE -> "ic_luggage"
        TariffCardIconType.EXPERIENCE -> "ic_ride_experience"
        TariffCardIconType.SEAT -> "ic_seat"
        TariffCardIconType.SAFE -> "ic_safe"
        TariffCardIconType.WAIT -> "ic_time"
        TariffCardIconType.FINISH -> "ic_finish"
        TariffCardIconType.SEARCH -> "ic_search"
    }
}
