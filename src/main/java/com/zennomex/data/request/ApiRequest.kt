package com.zennomex.data.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Body of a call to the app's API: the API method name, beside the fields of each subclass.
 */
open class ApiRequest(
    @Expose
    @SerializedName("method")
    val method: String
)
