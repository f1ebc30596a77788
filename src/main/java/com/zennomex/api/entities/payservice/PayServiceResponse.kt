/*
 * Wraps the payment UUID returned by the pay service.
 */
package com.zennomex.api.entities.payservice

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PayServiceResponse(

    @Expose
    @SerializedName("uuid_payment")
    val paymentUuid: String?
) {

    /**
     * Success means only that a UUID was present.
     */
    val isSuccess: Boolean
        get() = paymentUuid != null

}
