/*
 * Gson data holder for the other party in a chat: name, car, car_number and phone, each read as a
 * plain string.
 */
package com.zennomex.api.entities.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class InterlocutorDto(
    @Expose
    @SerializedName("name")
    val name: String,
    @Expose
    @SerializedName("car")
    val car: String,
    @Expose
    @SerializedName("car_number")
    val carNumber: String,
    @Expose
    @SerializedName("phone")
    val phone: String
)
