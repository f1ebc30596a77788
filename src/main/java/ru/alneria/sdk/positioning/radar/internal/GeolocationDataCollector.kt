/*
 * Builds a Radar API request from Wi-Fi, cell tower, IP and last known location readings, but only
 * when those readings differ from the ones in the last request built. Each call queries the three
 * collectors and reduces their results to a RawSensorData snapshot. That snapshot is compared with
 * the one kept from the previous request. Every request from one instance carries the same session
 * id.
 */
package ru.alneria.sdk.positioning.radar.internal

import android.location.Location
import java.util.UUID
import ru.alneria.sdk.Logger

internal class GeolocationDataCollector(
    private val wifiCollector: WifiDataCollector,
    private val cellTowerCollector: CellTowerDataCollector,
    private val ipAddrCollector: IpAddressDataCollector,
) {

    /**
     * Generated once per instance, so every request from this collector shares one session id.
     */
    private val sessionUUID = UUID.randomUUID().toString()
    /**
     * Null until the first request is built, so the first call always yields a request.
     */
    private var previousSensorData: RawSensorData? = null

    fun collectGeolocationRequest(lastKnownLocation: Location?): RadarRequest? {
        val wifiAccessPoints = wifiCollector.collect()
        val cellTowersInfo = cellTowerCollector.collect()
        val ipAddr = ipAddrCollector.collect()

        // A null Wi-Fi result becomes an empty list, but null cell info or location stays null, so
        // the two can still compare unequal.
        val rawSensorData = RawSensorData(
            wifiAccessPoints?.map { it.toSensorData() } ?: emptyList(),
            cellTowersInfo?.let {
                RawSensorData.MobileNetworkData(
                    it.cellTowers.map { ci -> ci.toSensorData() },
                    it.homeMobileCountryCode,
                    it.homeMobileNetworkCode
                )
            },
            lastKnownLocation?.toSensorData(),
            ipAddr
        )

        Logger.v("Previous sensor data for Radar API:\n${previousSensorData}")
        Logger.v("Current sensor data for RadarAPI:\n${rawSensorData}")

        // Uses RawSensorData's equals, so a repeat of unchanged readings returns null.
        return if (previousSensorData != rawSensorData) {
            // Timestamp is in whole seconds, e.g. 12,345 ms becomes 12.
            val radarRequest = RadarRequest(
                sessionUUID,
                System.currentTimeMillis() / 1000,
                wifiAccessPoints,
                cellTowersInfo,
                lastKnownLocation?.toGnssLocation(),
                ipAddr
            )
            // Updated only when a request is returned, so skipped calls never move the baseline.
            previousSensorData = rawSensorData
            Logger.v("Sensor data For Radar API changed. Preparing request for Radar API:\n${radarRequest}")
            radarRequest
        } else {
            Logger.v("Sensor data For Radar API not changed. Skipping.")
            null
        }
    }
}
