/*
 * Request for the getcoupons call with an optional location, where each coordinate is the string
 * form of the LatLng value, or null when no location is passed.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import tgf.core.common.map.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetCouponsRequest(lng: LatLng?) : ApiRequest("getcoupons") {
	@Expose
	@SerializedName(value = "latitude")
	val latitude: String? = lng?.latitude?.toString()

	@Expose
	@SerializedName(value = "longitude")
	val longitude: String? = lng?.longitude?.toString()
}
