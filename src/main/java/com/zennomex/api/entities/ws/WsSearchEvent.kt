/*
 * Wraps search event data under the "data" key, with the inherited method fixed to "message".
 */
package com.zennomex.api.entities.ws

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class WsSearchEvent(
        @Expose
        @SerializedName("data")
        val data: WsSearchEventData
) : WsEvent("message")
