/*
 * Builds an ApiRequest tagged sendemailinvoice whose only body field is the order id, sent as
 * IdOrder.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SendEmailInvoiceRequest(@Expose @SerializedName("IdOrder") val orderId: String) :
    ApiRequest("sendemailinvoice")
