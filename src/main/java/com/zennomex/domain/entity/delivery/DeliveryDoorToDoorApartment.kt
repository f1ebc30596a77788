/*
 * Groups apartment access details for one side of a delivery; each may be null.
 */
package com.zennomex.domain.entity.delivery

data class DeliveryDoorToDoorApartment(
    val intercom: String?,
    val apartmentNumber: String?,
    val apartmentLevel: String?,
    val entrance: String?
)
