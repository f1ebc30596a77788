/*
 * Holds a single action string, which Gson serializes under the key action.
 */
package com.zennomex.api.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SessionData(@Expose @SerializedName("action") val action: String)
