/*
 * Closed set of image kinds, with UNKNOWN as the catch-all constant.
 */
package com.zennomex.api.entities

enum class InfoBubbleImage {
    DISCOUNT_PROMISE_5,
    DISCOUNT_PROMISE_10,
    DISCOUNT_PROMISE_15,
    DISCOUNT_PROMISE_20,
    DISCOUNT,
    SUNGLASSES,
    UNKNOWN
}
