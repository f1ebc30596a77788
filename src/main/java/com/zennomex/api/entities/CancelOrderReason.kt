/*
 * One cancellation reason: an id paired with its display label, both nullable.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CancelOrderReason(
    @Expose
    @SerializedName("id")
    val id: String?,
    @Expose
    @SerializedName("label")
    val label: String?
)
