/*
 * Gson reads the success flag as an Int, not a Boolean.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SetOrderCancelReasonResponse(
        @Expose
        @SerializedName("success")
        val success: Int
)
