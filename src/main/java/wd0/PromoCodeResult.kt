/*
 * Takes status and error from a PromoAddResponse, adds an optional promo code entity, and keeps
 * the response's type, name and refill amount privately.
 */
package wd0

import network.result.StatusResult
import tgf.core.promo.domain.entity.PromoCodeEntity

class PromoCodeResult(addResponse: PromoAddResponse, val promoCode: PromoCodeEntity?) : StatusResult(addResponse.status, addResponse.error) {

    private val promoType = addResponse.type

    private val promoName = addResponse.promoName

    private val refillAmount = addResponse.refillAccountAmount
}
