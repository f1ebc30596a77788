/*
 * Wraps ClientDefaultOptionsUpdateData under the default_options key and passes "updateclientinfo"
 * to ApiRequest.
 */
package com.zennomex.client.data.dto

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SetDefaultOptionsRequest(
    @SerializedName("default_options")
    @Expose
    val defaultOptionsUpdateData: ClientDefaultOptionsUpdateData
) : ApiRequest("updateclientinfo")
