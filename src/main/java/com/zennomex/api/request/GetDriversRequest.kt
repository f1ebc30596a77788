/*
 * Mutable query for getdrivers, filled in field by field after construction: a centre point with
 * radius, optional tariff groups and options, a count limit, and sort and filter switches. Fields
 * left untouched keep 0 or 0.0, and the nullable ones stay null. isGetOnlyFreeDrivers gives a
 * Boolean view over the 0/1 get_only_count value, so callers need not handle the integer
 * themselves.
 */
package com.zennomex.api.request

import com.zennomex.core.order.option.data.dto.TariffOptionValueDto
import com.zennomex.core.util.IntUtils
import com.zennomex.data.request.ApiRequest
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.Arrays

class GetDriversRequest : ApiRequest("getdrivers") {

    @SerializedName("latitude")
    @Expose
    var latitude: Double = 0.toDouble()
    @SerializedName("longitude")
    @Expose
    var longitude: Double = 0.toDouble()

    @SerializedName("radius")
    @Expose
    var radius: Float = 0.toFloat()

    @SerializedName("tariff_group")
    @Expose
    var tariffGroupsIds: Array<Int?>? = null

    @SerializedName("options")
    @Expose
    var tariffOptions: List<TariffOptionValueDto>? = null

    // Sent to the server as a 0/1 flag
    @Expose
    @SerializedName("get_only_count")
    var getOnlyFreeDrivers: Int = 0

    @Expose
    @SerializedName("limit")
    var limit: Int = 0

    @Expose
    @SerializedName("drop_overly_good_drivers")
    var dropOverlyGoodDrivers: Boolean? = null

    @Expose
    @SerializedName("sort_by_distance")
    var sortDistance: String? = null

    /**
     * On read, IntUtils turns the stored int into a Boolean; on write, true stores 1 and false
     * stores 0, so the field only ever receives those two values through this setter.
     */
    var isGetOnlyFreeDrivers: Boolean
        get() = IntUtils.toBoolean(getOnlyFreeDrivers)
        set(getOnlyFreeDrivers) {
            IntUtils.boolToInt(getOnlyFreeDrivers)
            this.getOnlyFreeDrivers = if (getOnlyFreeDrivers) 1 else 0
        }

    /**
     * Omits dropOverlyGoodDrivers and sortDistance; Arrays.toString prints the contents of
     * tariffGroupsIds, or "null" when it is unset.
     */
    override fun toString(): String {
        return "GetDriversRequest(latitude=$latitude, longitude=$longitude, radius=$radius, tariffGroupsIds=${Arrays.toString(tariffGroupsIds)}, zenveVex=$tariffOptions, getOnlyFreeDrivers=$getOnlyFreeDrivers, limit=$limit)"
    }
}
