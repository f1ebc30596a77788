/*
 * Open base class whose subclasses pass a fixed "event" name that is serialized alongside their
 * own fields.
 */
package com.zennomex.api.entities.ws

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class WsEventData(
    @Expose @SerializedName("event") val event: String
)
