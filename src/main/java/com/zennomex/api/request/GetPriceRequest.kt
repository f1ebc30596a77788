/*
 * Builds a getprice body on top of PreOrder and adds two optional nested DTOs, each under its own
 * JSON key.
 */
package com.zennomex.api.request

import com.zennomex.core.loyaltyprogram.api.request.LoyaltyProgramPriceRequestValueDto
import com.zennomex.core.loyaltyprogram.api.request.PartialPaymentBySberSpasiboRequestValueDto
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Both extras default to null, so GetPriceRequest() with no arguments sends only the data PreOrder
 * holds.
 */
data class GetPriceRequest(
    @SerializedName("loyalty_program")
    @Expose
    var loyaltyProgramPriceRequestValueDto: LoyaltyProgramPriceRequestValueDto? = null,

    @SerializedName("partial_payment_by_sberbank_spasibo")
    @Expose
    var partialPaymentBySberSpasiboRequestValueDto: PartialPaymentBySberSpasiboRequestValueDto? = null
) : PreOrder("getprice")
