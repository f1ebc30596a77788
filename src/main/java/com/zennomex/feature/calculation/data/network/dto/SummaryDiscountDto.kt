/*
 * Gson reads a discount's "type" and integer "value" from JSON; only the two constants below map,
 * and a missing type stays null.
 */
package com.zennomex.feature.calculation.data.network.dto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SummaryDiscountDto(
    @SerializedName("type")
    @Expose
    val type: Type?,

    @SerializedName("value")
    @Expose
    val value: Int
) {

    enum class Type {

        @SerializedName("ABSOLUTE")
        ABSOLUTE,

        @SerializedName("RELATIVE")
        RELATIVE
    }
}
