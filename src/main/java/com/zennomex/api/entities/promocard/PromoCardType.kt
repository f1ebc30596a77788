/*
 * Card layout values that Gson matches by name from the JSON type.
 */
package com.zennomex.api.entities.promocard

enum class PromoCardType {
    TITLE,
    TITLE_SUBTITLE,
    TITLE_SUBTITLE_ICON,
    TITLE_SUBTITLE_ICON_100,
    UNKNOWN
}
