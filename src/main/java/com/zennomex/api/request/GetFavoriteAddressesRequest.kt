/*
 * Request for the getfavorite call, carrying an optional location as private string coordinates
 * that are set only when a LatLng is given.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import tgf.core.common.map.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetFavoriteAddressesRequest(lng: LatLng?) : ApiRequest("getfavorite") {

	@Expose
	@SerializedName(value = "latitude")
	private var latitude: String? = null

	@Expose
	@SerializedName(value = "longitude")
	private var longitude: String? = null

	/**
	 * Both coordinates stay null together when lng is null; for example, LatLng(55.7, 37.6) gives
	 * "55.7" and "37.6".
	 */
	init {
		if (lng != null) {
			latitude = lng.latitude.toString()
			longitude = lng.longitude.toString()
		}
	}

	/**
	 * Prints the label GetFenneTraRequest, not this class's name, followed by both coordinates.
	 */
	override fun toString(): String =
		"GetFenneTraRequest(latitude=$latitude, longitude=$longitude)"
}
