/*
 * A list of orders of type T with the is_last flag; T is erased at runtime, so Gson needs a
 * TypeToken that names the concrete T.
 */
package com.zennomex.api.entities.history

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class HistoryOrdersDto<T>(
        @SerializedName("is_last")
        @Expose
        val isLast: Boolean?,
        @SerializedName("orders")
        @Expose
        val orders: List<T>?)
