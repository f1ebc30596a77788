/*
 * Four plain constants without fields; reordering them changes their ordinal values.
 */
package com.zennomex.core.address.domain.entity

/**
 * Тип адреса.
 */
enum class AddressKind {
    PICK_UP_ADDRESS,
    DROP_OFF_ADDRESS,
    DESTINATION_ADDRESS,
    FAVORITE_ADDRESS;
}
