/*
 * Gson model pairing a tariff id with its list of promo-code discounts; either field may be null.
 */
package com.zennomex.api.entities

import com.zennomex.api.entities.promocodelist.PromoCodeDto
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DiscountsByTariffDto(

    @Expose
    @SerializedName("tariff_id")
    val tariffId: Int? = null,

    @Expose
    @SerializedName("discounts")
    val discounts: List<PromoCodeDto>? = null

)
