/*
 * Request for the removefavorite API call, which sends the id of the address to remove under the
 * key address_id.
 */
package com.zennomex.feature.address.favorites.api.request

import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class RemoveFavoriteAddressRequest(
        @field:Expose
        @SerializedName("address_id")
        val addressId: String
) : ApiRequest("removefavorite")
