/*
 * Gson wrapper for the "orders_hashes" list of strings, and the list itself may be null.
 */
package com.zennomex.api.entities.clientgift

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UnopenedGiftsOrderHashesDto(
    @Expose
    @SerializedName("orders_hashes")
    val ordersHashes: List<String>?
)
