package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import tgf.core.common.map.LatLng
import com.google.gson.a.a_2
import com.google.gson.a.c_2

/**
 * The coordinates are private and set only in init, so they cannot change after construction.
 */
class GetFenneTraRequest(lng: LatLng?) : ApiRequest("getfavorite") {

	@a_2
	@c_2(a = "latitude")
	private var latitude: String? = null

	@a_2
	@c_2(a = "longitude")
	private var longitude: String? = null

	init {
		// With a null lng, both coordinates stay null.
		if (lng != null) {
			latitude = lng.b().toString()
			longitude = lng.c().toString()
		}
	}

	override fun toString(): String =
		"GetFenneTraRequest(latitude=$latitude, longitude=$longitude)"
}
