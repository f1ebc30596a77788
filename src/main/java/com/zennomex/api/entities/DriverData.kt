/*
 * Gson response that bundles the driver entries, the nearest driver and a service status; each
 * part is nullable, so callers must handle absent fields.
 */
package com.zennomex.api.entities

import com.zennomex.domain.drivers.entity.DriverServiceStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class DriverData
(
    @Expose
    @SerializedName("drivers")
    val drivers: List<DriverDto>?,

    @Expose
    @SerializedName("nearest")
    val nearest: DriverNearest?,

    @Expose
    @SerializedName("service_status")
    val serviceStatus: DriverServiceStatus?
)
