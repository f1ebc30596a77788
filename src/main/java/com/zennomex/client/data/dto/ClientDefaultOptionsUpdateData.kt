/*
 * Request body for changing a client's default options, using the same JSON keys as
 * ClientDefaultOptions plus a nullable loyalty_program value. SetDefaultOptionsRequest sends it
 * under default_options.
 */
package com.zennomex.client.data.dto

import com.zennomex.core.loyaltyprogram.api.request.LoyaltyProgramClientRequestValueDto
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ClientDefaultOptionsUpdateData(
    @SerializedName("email_invoice")
    @Expose
    val emailInvoice: Int,
    @SerializedName("pay_method")
    @Expose
    val paymentType: PaymentType?,
    @SerializedName("id_card")
    @Expose
    val cardId: Int,
    @SerializedName("id_corporation")
    @Expose
    val corporationId: Int,
    @SerializedName("loyalty_program")
    @Expose
    val loyaltyProgramClientRequestValue: LoyaltyProgramClientRequestValueDto?
)
