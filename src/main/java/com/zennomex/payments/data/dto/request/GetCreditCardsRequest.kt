/*
 * Request named "getcards", which declares no body fields of its own.
 */
package com.zennomex.payments.data.dto.request

import com.zennomex.data.request.ApiRequest

class GetCreditCardsRequest : ApiRequest("getcards")
