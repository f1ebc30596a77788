/*
 * Carries a phone number, code, instance id and session id to the checkphone method; all four are
 * non-null Strings, so each must be supplied.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckPhoneRequest(
    @SerializedName("phone")
    @Expose
    val phone: String,
    @SerializedName("code")
    @Expose
    val code: String,
    @SerializedName("instance_id")
    @Expose
    val libnotifyInstanceId: String,
    @SerializedName("session_id")
    @Expose
    val sessionId: String
) : ApiRequest("checkphone")
