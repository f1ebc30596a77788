/*
 * Discount from JSON: a type, ABSOLUTE or RELATIVE by its serialized names, plus an integer value.
 */
package com.zennomex.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Discount(
    @SerializedName("type") @Expose val type: Type?,
    @SerializedName("value") @Expose val value: Int
) {
    public enum class Type {
        @SerializedName("ABSOLUTE")
        ABSOLUTE,
        @SerializedName("RELATIVE")
        RELATIVE
    }
}
