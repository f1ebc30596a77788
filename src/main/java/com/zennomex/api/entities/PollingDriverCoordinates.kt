package com.zennomex.api.entities

import geo.GeoUtils
import tgf.core.common.map.LatLng
import com.zennomex.network.response.BaseResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.concurrent.TimeUnit

/**
 * Координаты водителя.
 */
data class PollingDriverCoordinates(
    @Expose
    @SerializedName("DriverID")
    private val driverId: String?,
    /**
     * Широта.
     */
    @Expose
    @SerializedName("latitude")
    val latitude: Double,
    /**
     * Долгота.
     */
    @Expose
    @SerializedName("longitude")
    val longitude: Double,
    /**
     * Время публикации в секундах.
     */
    @Expose
    @SerializedName("gps_time")
    private val gpsTime: Long,
    @Expose
    @SerializedName("direction")
    val direction: Int
) : BaseResponse() {

    /**
     * A missing DriverID is returned as an empty string, never null.
     */
    fun getDriverId(): String = driverId.orEmpty()

    /**
     * Время публикации в миллисекундах.
     */
    val gpsTimeMillis: Long
        get() = gpsTime.let(TimeUnit.SECONDS::toMillis)

    /**
     * Является ли обновление координат симулированным
     */
    var isSimulated: Boolean = false

    /**
     * Coordinates count as empty when the response code is NO_COORDINATES_CODE, or when the point
     * matches 0.0/0.0 within GeoUtils' default accuracy. So a real fix near the origin also reads
     * as empty.
     */
    fun hasNotEmptyCoordinates(): Boolean = if (code?.toIntOrNull() == NO_COORDINATES_CODE) {
        false
    } else !GeoUtils.isWithinAccuracy(LatLng(latitude, longitude), LatLng.ZERO)

    /**
     * isSimulated is declared in the body, so equals, hashCode and copy ignore it. It is written
     * out here explicitly to keep it visible in logs.
     */
    override fun toString(): String {
        return "PollingDriverCoordinates(driverId=$driverId, latitude=$latitude, longitude=$longitude, " +
            "gpsTime=$gpsTime, direction=$direction, isSimulated=$isSimulated) ${super.toString()}"
    }

    companion object {
        private const val NO_COORDINATES_CODE = 310
    }
}
