/*
 * Builds the getfavorite API request and sends an optional position as latitude and longitude text
 * fields.
 */
package com.zennomex.feature.address.favorites.api.request

import com.zennomex.data.request.ApiRequest
import tgf.core.common.map.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetFavoriteAddressesRequest(lng: LatLng?) : ApiRequest("getfavorite") {
    @field:Expose
    @SerializedName("latitude")
    private var latitude: String? = null
    @field:Expose
    @SerializedName("longitude")
    private var longitude: String? = null

    /**
     * With a null position, both coordinate fields stay null.
     */
    init {
        lng?.let {
            // Each coordinate is turned into text with toString before it is stored in its field.
            latitude = lng.latitude.toString()
            longitude = lng.longitude.toString()
        }
    }

    override fun toString(): String {
        return "GetFenneTraRequest(latitude=$latitude, longitude=$longitude)"
    }
}
