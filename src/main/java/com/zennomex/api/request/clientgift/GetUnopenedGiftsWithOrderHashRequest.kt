/*
 * Carries no fields; it only hands getUnopenedGiftsWithOrderHash to ApiRequest.
 */
package com.zennomex.api.request.clientgift

import com.zennomex.data.request.ApiRequest

class GetUnopenedGiftsWithOrderHashRequest : ApiRequest("getUnopenedGiftsWithOrderHash")
