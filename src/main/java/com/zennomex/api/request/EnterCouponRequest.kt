package com.zennomex.api.request

import com.zennomex.data.request.ApiRequest
import tgf.core.common.map.LatLng
import com.google.gson.a.a_2
import com.google.gson.a.c_2

/**
 * When lng is null, both coordinates stay null, so only promocode holds a value.
 */
class EnterCouponRequest(lng: LatLng?, promoCode: String) : ApiRequest("entercouponnew") {
    @a_2
    @c_2(a = "promocode")
    val promoCode = promoCode

    /**
     * lng?.b() gives null rather than an exception when no location is passed.
     */
    @a_2
    @c_2(a = "latitude")
    val latitude: String? = lng?.b()?.toString()

    @a_2
    @c_2(a = "longitude")
    val longitude: String? = lng?.c()?.toString()
}
