/*
 * Carries no fields; it only hands getPromoPartnerListWithGifts to ApiRequest.
 */
package com.zennomex.api.request.clientgift

import com.zennomex.data.request.ApiRequest

class GetPromoPartnerListWithGiftsRequest : ApiRequest("getPromoPartnerListWithGifts")
