/*
 * Enumerates the confirmation form kinds: carpool, delivery or UNKNOWN.
 */
package com.zennomex.api.entities

enum class ConfirmationFormType {
    CARPOOL,
    DELIVERY,
    UNKNOWN
}
