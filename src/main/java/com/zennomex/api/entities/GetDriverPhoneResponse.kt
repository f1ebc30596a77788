/*
 * Gson model for a response that holds an optional "phone" string and an optional "message"
 * string.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class GetDriverPhoneResponse(
    @Expose
    @SerializedName("phone")
    val phone: String?,

    @Expose
    @SerializedName("message")
    val message: String?
)
