/*
 * Gson request body for partial payment with Spasibo points: a standing preference plus a choice
 * for the current order.
 */
package com.zennomex.core.loyaltyprogram.api.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Has the same shape as the bonus price request: the default flag is required, and the
 * current-order flag may be null but has no default value.
 */
data class PartialPaymentBySberSpasiboRequestValueDto(
    @Expose
    @SerializedName("use_spasibo_by_default")
    val isUseSpasiboByDefault: Boolean,
    @Expose
    @SerializedName("use_spasibo_in_current_order")
    val isUseSpasiboInCurrentOrder: Boolean?
)
