/*
 * Bundles a delivery's parties, comments and door-to-door details; only the receiver is
 * non-nullable.
 */
package com.zennomex.domain.entity.delivery

data class DeliveryInfo(
    val sender: DeliveryClientInfo?,
    val receiver: DeliveryClientInfo,
    val pickUpComment: String?,
    val dropOffComment: String?,
    val doorToDoorInfo: DeliveryDoorToDoorInfo?
)
