/*
 * Maps each tariff card icon kind to a drawable resource id, so a parsed icon type can be shown
 * without a separate lookup.
 */
package com.zennomex.core.tariffs.data.dto

import androidx.annotation.DrawableRes
import com.zennomex.core.R

/**
 * Gson parses these constants by their exact names, so renaming one changes which JSON values are
 * recognised.
 */
enum class TariffCardIconType(@DrawableRes val icon: Int) {
    STAR(R.drawable.ic_tariff_card_star),
    LIGHTNING(R.drawable.ic_tariff_card_lightning),
    PRICE(R.drawable.ic_tariff_card_price),
    MAGIC(R.drawable.ic_tariff_card_magic),
    BONUSES(R.drawable.ic_tariff_card_bonuses),
    PEOPLE(R.drawable.ic_tariff_card_people),
    LUGGAGE(R.drawable.ic_tariff_card_luggage),
    EXPERIENCE(R.drawable.ic_tariff_card_experience),
    SEAT(R.drawable.ic_tariff_card_seat),
    SAFE(R.drawable.ic_tariff_card_safe),
    /**
     * WAIT uses the ic_tariff_card_time drawable, the only constant whose drawable name differs
     * from its own.
     */
    WAIT(R.drawable.ic_tariff_card_time),
    FINISH(R.drawable.ic_tariff_card_finish),
    SEARCH(R.drawable.ic_tariff_card_search)
}
