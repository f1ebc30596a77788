/*
 * Ways a passenger may have been chosen; PassengerData parcels these by name.
 */
package com.zennomex.core.order.option.domain.entity.passenger

enum class PassengerSelectionSource {
    MANUAL,
    CONTACTS,
    FAVORITE,
    UNKNOWN
}
