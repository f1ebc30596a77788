/*
 * Price-side counterpart holding only the bonus partial payment, left null by Gson when that key
 * is missing.
 */
package com.zennomex.core.loyaltyprogram.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoyaltyProgramPriceDto(

    @Expose
    @SerializedName("partial_payment_by_bonus")
    val partialPaymentByBonusDto: LoyaltyPartialPaymentPriceDto?

)
