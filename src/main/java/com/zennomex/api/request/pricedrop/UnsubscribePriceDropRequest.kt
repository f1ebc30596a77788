/*
 * Holds the subscription id that Gson writes under the key id_subscribe.
 */
package com.zennomex.api.request.pricedrop

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class UnsubscribePriceDropRequest(
    @Expose
    @SerializedName("id_subscribe")
    val subscribeId: String
)
