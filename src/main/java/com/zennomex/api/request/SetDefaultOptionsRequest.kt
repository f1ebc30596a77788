/*
 * Wraps a ClientDefaultOptions object under default_options, and the name it passes to ApiRequest
 * is "updateclientinfo" rather than one echoing the class name.
 */
package com.zennomex.api.request

import com.zennomex.api.entities.ClientDefaultOptions
import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SetDefaultOptionsRequest(
    @SerializedName("default_options")
    @Expose
    val defaultOptions: ClientDefaultOptions
): ApiRequest("updateclientinfo")
