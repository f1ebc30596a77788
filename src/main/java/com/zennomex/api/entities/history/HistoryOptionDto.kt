/*
 * One option of a history order with id, integer price and label, parsed by Gson.
 */
package com.zennomex.api.entities.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * payload holds free-form JSON that Gson builds from maps, lists, strings, booleans and Doubles,
 * so a JSON 5 arrives as 5.0.
 */
data class HistoryOptionDto(
        @SerializedName(value = "id")
        @Expose
        val id: Int?,
        @SerializedName(value = "price")
        @Expose
        val price: Int?,
        @SerializedName(value = "label")
        @Expose
        val label: String?,
        @SerializedName(value = "payload")
        @Expose
        val payload: Map<String, Any>?
)
