package com.zennomex.domain.headlight.model

/**
 * Colour scheme of a headlight overlay (see HeadlightStyleConverter).
 */
enum class HeadlightStyle {
    HEADLIGHT_DARK,
    HEADLIGHT_LIGHT,
    UNKNOWN
}
