/*
 * Request for the bindcardbyform call, carrying only the is_favorite integer, which callers may
 * change after construction.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BindCardByFormRequest(@Expose @SerializedName(value = "is_favorite") var isFavorite: Int) : ApiRequest("bindcardbyform")
