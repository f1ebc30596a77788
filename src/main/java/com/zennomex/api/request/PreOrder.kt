/*
 * Open base class that adds nullable partner id, partner order uid and OS version fields; each
 * subclass chooses the string it forwards to BaseOrderRequest.
 */
package com.zennomex.api.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class PreOrder(requestMethod: String) : BaseOrderRequest(requestMethod) {
    @Expose
    @SerializedName("id_partner")
    var partnerId: String? = null

    @Expose
    @SerializedName("partner_order_uid")
    var partnerOrderUid: String? = null

    @Expose
    @SerializedName("os_version")
    var osVersion: String? = null
}
