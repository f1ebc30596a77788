/*
 * Submits a promo code to v1/marketing/promocode/submit, along with optional coordinates taken
 * from a LatLng.
 */
package com.zennomex.api.request

import tgf.core.common.map.LatLng
import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * lng is a plain constructor parameter, so only the two coordinates below are serialized, never
 * lng itself.
 */
class SubmitPromoCodeRequest(lng: LatLng?, @Expose @SerializedName("coupon") val promoCode: String) : ApiRequest("v1/marketing/promocode/submit") {

    /**
     * Read once at construction, so a null lng leaves both coordinates null.
     */
    @Expose
    @SerializedName("latitude")
    val latitude: Double? = lng?.latitude

    @Expose
    @SerializedName("longitude")
    val longitude: Double? = lng?.longitude
}
