package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.a.a_2
import com.google.gson.a.c_2

/**
 * Sends the bind_idhash value to the checkCardBind method to query a card binding.
 */
data class CheckCardBindRequest(@a_2 @c_2(a = "bind_idhash") val bindIdHash: String) : ApiRequest("checkCardBind")
