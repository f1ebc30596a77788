/*
 * Kinds of ppl, stored in PplGroup.pplType.
 */
package com.zennomex.feature.location.place.api.response

enum class PplType {
    TERMINAL, MALL, COMMON, UNKNOWN
}
