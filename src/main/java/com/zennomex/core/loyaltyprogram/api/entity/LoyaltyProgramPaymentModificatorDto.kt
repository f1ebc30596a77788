/*
 * Describes one payment modifier read by Gson from JSON; every field is nullable, so a missing key
 * yields null, and a null isSelectable is distinct from false.
 */
package com.zennomex.core.loyaltyprogram.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoyaltyProgramPaymentModificatorDto(

    @Expose
    @SerializedName("type")
    val type: String?,

    @Expose
    @SerializedName("id")
    val id: String?,

    @Expose
    @SerializedName("is_selectable")
    val isSelectable: Boolean?,

    @Expose
    @SerializedName("hint")
    val hint: String?

)
