/*
 * Builds an ApiRequest tagged setinstanceid that pairs an instance id with a session id,
 * serialized as instance_id and session_id.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SendLibnotifyInstanceIdRequest(
    @Expose
    @SerializedName("instance_id")
    val instanceId: String,
    @Expose
    @SerializedName("session_id")
    val sessionId: String
) :
    ApiRequest("setinstanceid")
