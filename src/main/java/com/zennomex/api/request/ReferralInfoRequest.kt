/*
 * Turns an optional LatLng into latitude and longitude strings once, at construction, and passes
 * "getreferralinfo" to ApiRequest.
 */
package com.zennomex.api.request

import tgf.core.common.map.LatLng
import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReferralInfoRequest(
    coords: LatLng?
) : ApiRequest("getreferralinfo") {
    /**
     * Both fields stay null when coords is null; otherwise each holds the toString of that
     * coordinate.
     */
    @Expose
    @SerializedName("latitude")
    val latitude: String? = coords?.latitude?.toString()

    @Expose
    @SerializedName("longitude")
    val longitude: String? = coords?.longitude?.toString()
}
