/*
 * Wraps the JSON reasons array; null when the key is missing.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CancelOrderReasonsResponse(
    @Expose
    @SerializedName("reasons")
    val reasons: List<CancelOrderReason>?
)
