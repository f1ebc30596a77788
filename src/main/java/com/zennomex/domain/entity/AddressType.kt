package com.zennomex.domain.entity

/**
 * Defines fourteen address categories; reordering the constants changes their ordinals.
 */
enum class AddressType {

    AIRPORT,
    RAILSTATION,
    TELL_TO_DRIVER,
    LAST_ADDRESS,
    FAVORITE_ADDRESS,
    SEARCH,
    CURRENT_GPS_LOCATION,
    MAP,
    PPL,
    PPL_GROUP_MAP,
    PPL_GROUP_PICKER,
    DEEPLINK,
    PUSH,
    UNSPECIFIED
}
