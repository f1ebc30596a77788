/*
 * Gson DTO for a passenger's phone and name; both are nullable, so either JSON key may be missing.
 */
package com.zennomex.core.order.option.data.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PassengerDto(
    @Expose
    @SerializedName("phone")
    val phone: String?,
    @Expose
    @SerializedName("name")
    val name: String?
)
