/*
 * Converts icon name strings to IconType and back, with fromRaw and toRaw delegating to parseValue
 * and formatValue. The two tables mirror each other, so every listed string survives a
 * parse-then-format round trip unchanged.
 */
package com.zennomex.converter

import com.zennomex.api.entities.IconType
import com.zennomex.core.util.converter.GsonStringConverter

class IconTypeConverter : GsonStringConverter<IconType>() {

    override fun fromRaw(value: String): IconType = parseValue(value)

    override fun toRaw(value: IconType): String? = formatValue(value)

    /**
     * Unrecognised names fall back to STAR, so "ic_car" parses to STAR and is later formatted as
     * "ic_star".
     */
    fun parseValue(value: String): IconType = when (value) {
        "ic_star" -> IconType.STAR
        "ic_lightning" -> IconType.LIGHTNING
        "ic_price" -> IconType.PRICE
        "ic_magic" -> IconType.MAGIC
        "ic_bonuses" -> IconType.BONUSES
        "ic_people" -> IconType.PEOPLE
        "ic_luggage" -> IconType.LUGGAGE
        "ic_ride_experience" -> IconType.EXPERIENCE
        "ic_seat" -> IconType.SEAT
        "ic_safe" -> IconType.SAFE
        "ic_time" -> IconType.WAIT
        "ic_finish" -> IconType.FINISH
        "ic_search" -> IconType.SEARCH
        else -> IconType.STAR
    }

    /**
     * Each constant is listed without an else, so adding an IconType constant fails to compile
     * until it gets a raw name here; keep it in step with parseValue, where "ic_time" maps to
     * WAIT.
     */
    fun formatValue(value: IconType): String = when (value) {
        IconType.STAR -> "ic_star"
        IconType.LIGHTNING -> "ic_lightning"
        IconType.PRICE -> "ic_price"
        IconType.MAGIC -> "ic_magic"
        IconType.BONUSES -> "ic_bonuses"
        IconType.PEOPLE -> "ic_people"
        IconType.LUGGAGE -> "ic_luggage"
        IconType.EXPERIENCE -> "ic_ride_experience"
        IconType.SEAT -> "ic_seat"
        IconType.SAFE -> "ic_safe"
        IconType.WAIT -> "ic_time"
        IconType.FINISH -> "ic_finish"
        IconType.SEARCH -> "ic_search"
    }

    companion object
}
