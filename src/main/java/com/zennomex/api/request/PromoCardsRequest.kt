package com.zennomex.api.request

import com.zennomex.core.network.BaseRequest

/**
 * Carries no fields; only the method name "getPromoCards" is sent.
 */
class PromoCardsRequest: BaseRequest("getPromoCards")
