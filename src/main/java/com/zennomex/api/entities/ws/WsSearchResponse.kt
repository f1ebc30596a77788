/*
 * Gson model of a search reply with the JSON keys given in @SerializedName: request id, query, raw
 * result and suggestion items, reset and cache flags, and a generated number.
 */
package com.zennomex.api.entities.ws

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.JsonElement

/**
 * Only requestId and query have no Kotlin default. The data and suggestions entries stay raw
 * JsonElement items and are not bound to any type here.
 */
data class WsSearchResponse(
    @Expose
    @SerializedName("request_id")
    val requestId: String?,

    @Expose
    @SerializedName("data")
    val data: List<JsonElement> = emptyList(),

    @Expose
    @SerializedName("suggestions")
    val suggestions: List<JsonElement> = emptyList(),

    @Expose
    @SerializedName("query")
    val query: String,

    @Expose
    @SerializedName("reset")
    val isReset: Boolean = false,

    @Expose
    @SerializedName("cacheEnabled")
    val isCacheEnabled: Boolean = false,

    @Expose
    @SerializedName("generated")
    val generated: Double = 0.0
)
