/*
 * Links each icon category to an Android drawable resource ID, which is held in the icon property.
 */
package com.zennomex.api.entities

import com.zennomex.R

/**
 * Each icon value is an R.drawable integer identifier, not a loaded image, and internal visibility
 * keeps it within this module.
 */
enum class IconType(internal val icon: Int) {
    STAR(R.drawable.ic_star),
    LIGHTNING(R.drawable.ic_lightning),
    PRICE(R.drawable.ic_price),
    MAGIC(R.drawable.ic_magic),
    BONUSES(R.drawable.ic_bonuses),
    PEOPLE(R.drawable.ic_people),
    LUGGAGE(R.drawable.ic_luggage),
    EXPERIENCE(R.drawable.ic_experience),
    SEAT(R.drawable.ic_seat),
    SAFE(R.drawable.ic_safe),
    WAIT(R.drawable.ic_time),
    FINISH(R.drawable.ic_finish),
    SEARCH(R.drawable.ic_search)
}
