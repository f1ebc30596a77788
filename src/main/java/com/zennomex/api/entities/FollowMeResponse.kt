/*
 * Gson model for a response carrying one non-nullable "message" string.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FollowMeResponse(
    @Expose
    @SerializedName("message")
    val message: String
)
