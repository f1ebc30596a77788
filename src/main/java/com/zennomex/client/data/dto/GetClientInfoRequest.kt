/*
 * Request for client info that passes "getclientinfo" to ApiRequest and carries an optional
 * position.
 */
package com.zennomex.client.data.dto

import tgf.core.common.map.LatLng
import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetClientInfoRequest(lng: LatLng?) : ApiRequest("getclientinfo") {

    /**
     * A null lng leaves both coordinates null.
     */
    @SerializedName("latitude") @Expose val latitude: Double? = lng?.latitude
    @SerializedName("longitude") @Expose val longitude: Double? = lng?.longitude
}
