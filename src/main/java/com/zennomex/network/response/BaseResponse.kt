package com.zennomex.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Base of the API's reply bodies; each reply declares its own fields. [code] is the reply's status
 * code as the server sends it (e.g. "310": no coordinates of the driver yet).
 */
open class BaseResponse {
    @Expose
    @SerializedName("code")
    var code: String? = null
}
