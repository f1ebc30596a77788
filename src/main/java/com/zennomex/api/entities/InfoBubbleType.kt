/*
 * Closed set of bubble kinds: three long-wait discount cases plus UNKNOWN.
 */
package com.zennomex.api.entities

enum class InfoBubbleType {
    LONG_WAIT_DISCOUNT_DRIVER_ON_WAY_TO_CLIENT,
    LONG_WAIT_DISCOUNT_DRIVER_LATE,
    LONG_WAIT_DISCOUNT_DRIVER_ARRIVED_ON_TIME,
    UNKNOWN
}
