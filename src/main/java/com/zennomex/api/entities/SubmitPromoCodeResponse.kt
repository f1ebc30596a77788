/*
 * Result of submitting a promo code, where bonus, coupon (mapped to promoCode) and error are each
 * nullable, so any mix may arrive.
 */
package com.zennomex.api.entities

import com.zennomex.api.entities.promocodelist.PromoCodeDto
import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SubmitPromoCodeResponse(
        @Expose
        @SerializedName("bonus")
        val bonus: BonusPromoCodeDto?,

        @Expose
        @SerializedName("coupon")
        val promoCode: PromoCodeDto?,

        @Expose
        @SerializedName("error")
        val error: ErrorDto?
) : BaseResponse()
