/*
 * Pairs the sender's and receiver's apartment details, and both are required.
 */
package com.zennomex.domain.entity.delivery

data class DeliveryDoorToDoorInfo(
    val senderApartment: DeliveryDoorToDoorApartment,
    val receiverApartment: DeliveryDoorToDoorApartment
)
