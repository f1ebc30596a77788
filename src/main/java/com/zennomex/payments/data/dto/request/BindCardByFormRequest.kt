/*
 * Request named "bindcardbyform", sending is_favorite as an Int rather than a Boolean; the field
 * is a var.
 */
package com.zennomex.payments.data.dto.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class BindCardByFormRequest(
    @Expose
    @SerializedName("is_favorite")
    var isFavorite: Int
) : ApiRequest("bindcardbyform")
