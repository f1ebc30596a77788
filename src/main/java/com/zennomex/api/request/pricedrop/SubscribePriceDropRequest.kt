/*
 * Holds the calculation id that Gson writes under the key id_calculation.
 */
package com.zennomex.api.request.pricedrop

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubscribePriceDropRequest(
    @Expose
    @SerializedName("id_calculation")
    val calculationId: String
)
