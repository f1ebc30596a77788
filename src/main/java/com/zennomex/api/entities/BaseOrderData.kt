/*
 * Open base class for order replies: Gson writes orderId, status, title and subTitle straight into
 * the fields from JSON, while the private setters keep them read-only to other code.
 */
package com.zennomex.api.entities

import com.zennomex.entity.OrderStatus
import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class BaseOrderData : BaseResponse() {

    /**
     * The key IdOrder is capitalised, unlike the other keys.
     */
    @Expose
    @SerializedName("IdOrder")
    var orderId: String? = null
        private set

    @Expose
    @SerializedName("status")
    var status: OrderStatus? = null
        private set

    @Expose
    @SerializedName("title")
    var title: String? = null
        private set

    @Expose
    @SerializedName("sub_title")
    var subTitle: String? = null
        private set

    /**
     * Subclasses can chain this to print the order fields plus BaseResponse output.
     */
    override fun toString(): String {
        return "BaseOrderData(orderId=$orderId, status=$status, title=$title, subTitle=$subTitle) " +
            super.toString()
    }
}
