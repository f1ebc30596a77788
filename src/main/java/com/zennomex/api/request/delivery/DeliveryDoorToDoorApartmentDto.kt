/*
 * Holds the door details of one address for door-to-door delivery, mapped to snake_case JSON keys.
 */
package com.zennomex.api.request.delivery

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so any of entrance code, flat, floor or entrance may be absent.
 */
data class DeliveryDoorToDoorApartmentDto(
    @Expose
    @SerializedName("entrance_code")
    val entranceCode: String?,
    @Expose
    @SerializedName("flat")
    val flat: String?,
    @Expose
    @SerializedName("floor")
    val floor: String?,
    @Expose
    @SerializedName("entrance")
    val entrance: String?
)
