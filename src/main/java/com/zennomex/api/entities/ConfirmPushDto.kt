/*
 * A single nullable result flag from the push confirmation reply.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ConfirmPushDto(
    @Expose
    @SerializedName("result")
    val result: Boolean?
)
