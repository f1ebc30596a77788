/*
 * Declares no fields, so the mixed-case name "getPromoCards" is all it passes to ApiRequest.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest

class PromoCardsRequest: ApiRequest("getPromoCards")
