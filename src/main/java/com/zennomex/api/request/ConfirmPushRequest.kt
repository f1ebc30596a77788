/*
 * Sends a push id as JSON key id, without extending ApiRequest.
 */
package com.zennomex.api.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ConfirmPushRequest(
    @Expose
    @SerializedName("id")
    val pushId: String
)
