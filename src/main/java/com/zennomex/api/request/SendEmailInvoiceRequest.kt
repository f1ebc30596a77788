package com.zennomex.api.request

import com.zennomex.network.base.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SendEmailInvoiceRequest(@Expose @SerializedName("IdOrder") val orderId: String) :
    ApiRequest("sendemailinvoice")
