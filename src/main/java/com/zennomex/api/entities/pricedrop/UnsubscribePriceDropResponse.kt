/*
 * Carries the single success flag of a price-drop unsubscribe reply, decoded by Gson.
 */
package com.zennomex.api.entities.pricedrop

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UnsubscribePriceDropResponse(
    @Expose @SerializedName(value = "success") val success: Boolean?
)
