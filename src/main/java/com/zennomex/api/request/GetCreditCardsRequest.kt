/*
 * Request with no fields of its own that names the getcards call to ApiRequest.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest

class GetCreditCardsRequest : ApiRequest("getcards")
