package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import tgf.core.common.map.LatLng
import com.google.gson.a.a_2
import com.google.gson.a.c_2

/**
 * Both coordinates are null when lng is null; otherwise they are its two values as strings.
 */
class GetCouponsRequest(lng: LatLng?) : ApiRequest("getcoupons") {
	@a_2
	@c_2(a = "latitude")
	val latitude: String? = lng?.b()?.toString()

	@a_2
	@c_2(a = "longitude")
	val longitude: String? = lng?.c()?.toString()
}
