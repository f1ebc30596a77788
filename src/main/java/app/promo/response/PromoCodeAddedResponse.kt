/*
 * Wraps an activation result together with the promo code entity it produced, which may be null.
 */
package app.promo.response

import app.order.type.PromoType
import core.result.BaseResult
import tgf.core.promo.domain.entity.PromoCodeEntity

class PromoCodeAddedResponse(
        addResponse: PromoActivationResponse,
        val promoCode: PromoCodeEntity?
) : BaseResult(addResponse.status, addResponse.error) {

    /**
     * These three values are copied from the wrapped activation response at construction.
     */
    private val type: PromoType? = addResponse.type
    private val promoName: String = addResponse.promoName
    private val refillAccountAmount: Int = addResponse.refillAccountAmount
}
