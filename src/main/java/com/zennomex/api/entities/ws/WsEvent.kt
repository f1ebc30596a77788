/*
 * Open base class whose subclasses fix the "method" value serialized with each event.
 */
package com.zennomex.api.entities.ws

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class WsEvent(
    @Expose @SerializedName("method") val method: String
)
