/*
 * Holds the client-side loyalty options as two nullable partial-payment objects that Gson reads
 * from JSON, leaving either null when its key is absent.
 */
package com.zennomex.core.loyaltyprogram.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoyaltyProgramClientDto(

    @Expose
    @SerializedName("partial_payment_by_bonus")
    val partialPaymentByBonusDto: LoyaltyPartialPaymentClientDto?,

    @Expose
    @SerializedName("partial_payment_by_spasibo")
    val partialPaymentBySberSpasiboDto: LoyaltyPartialPaymentClientDto?

)
