/*
 * Pairs two apartment records, one for sender and one for receiver.
 */
package com.zennomex.api.request.delivery

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Neither side is nullable, so both records must be supplied.
 */
data class DeliveryDoorToDoorInfoDto(
    @Expose
    @SerializedName("sender")
    val sender: DeliveryDoorToDoorApartmentDto,
    @Expose
    @SerializedName("receiver")
    val receiver: DeliveryDoorToDoorApartmentDto
)
