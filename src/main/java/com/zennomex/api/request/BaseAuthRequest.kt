/*
 * Base class for requests that describe the device. It stores brand, model and OS version as
 * annotated fields. It passes the subclass's method name straight to ApiRequest. Only OS version
 * uses a different key, the snake_case os_version.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class BaseAuthRequest(brand: String,
                               model: String,
                               osVersion: String,
                               method: String) : ApiRequest(method) {

    @SerializedName("brand")
    @Expose
    val brand: String = brand

    @SerializedName("model")
    @Expose
    val model: String = model

    @SerializedName("os_version")
    @Expose
    val osVersion: String = osVersion
}
