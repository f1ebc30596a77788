/*
 * Builds the entercouponnew request from a promo code and an optional location, with each
 * coordinate turned into a string or left null.
 */
package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import tgf.core.common.map.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EnterCouponRequest(lng: LatLng?, promoCode: String) : ApiRequest("entercouponnew") {
    @Expose
    @SerializedName(value = "promocode")
    val promoCode = promoCode

    /**
     * lng?.latitude gives null rather than an exception when no location is passed.
     */
    @Expose
    @SerializedName(value = "latitude")
    val latitude: String? = lng?.latitude?.toString()

    /**
     * Like latitude, this is null when lng is null, so both coordinates are present together or
     * both are absent.
     */
    @Expose
    @SerializedName(value = "longitude")
    val longitude: String? = lng?.longitude?.toString()
}
