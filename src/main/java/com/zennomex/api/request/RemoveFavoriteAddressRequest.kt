/*
 * Carries one string id under the JSON key address_id, with the name "removefavorite" passed to
 * ApiRequest.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RemoveFavoriteAddressRequest(
        @SerializedName("address_id")
        @Expose
        val addressId: String
): ApiRequest("removefavorite")
