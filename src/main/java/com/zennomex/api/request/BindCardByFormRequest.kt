package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.a.a_2
import com.google.gson.a.c_2

/**
 * isFavorite is sent as an Int, not a Boolean, under the is_favorite key.
 */
data class BindCardByFormRequest(@a_2 @c_2(a = "is_favorite") var isFavorite: Int) : ApiRequest("bindcardbyform")
