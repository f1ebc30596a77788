package ru.alneria.sdk.positioning.radar.internal

/**
 * Snapshot of raw radio and location readings gathered together. An empty Wi‑Fi list and null
 * mobile, GNSS or IP fields each mean that source gave nothing; no field is required to be
 * present. Units are fixed per field by the names and comments, such as dBm, GHz, millimeters and
 * meters, so callers must convert before constructing.
 */
internal data class RawSensorData(
    val wifiAccessPoints: List<WifiAccessPointData>,
    val mobileNetwork: MobileNetworkData?,
    val gnssLocation: GnssLocationData?,
    val ip: String?,
) {
    /** Wi‑Fi access point. */
    data class WifiAccessPointData(
        /** BSSID. */
        val macAddress: String,
        /** dBm. */
        val signalStrengthDBm: Double,
        /** GHz. */
        val frequencyGHz: Double?,
        /**
         * Wi‑Fi network name (SSID).
         */
        val ssid: String?,
        /**
         * Wi‑Fi standard.
         */
        val standard: String?,
        /**
         * RTT distance in millimeters (optional).
         */
        val rttDistanceMm: Int?,
    )

    /** Mobile network info. */
    data class MobileNetworkData(
        val cellTowers: List<CellTowerData>,
        val homeMobileCountryCode: Int?,
        val homeMobileNetworkCode: Int?,
    )

    /** Cell tower information. */
    data class CellTowerData(
        val cellID: Int,
        /** dBm. */
        val signalStrengthDBm: Double,
        val locationAreaCode: Int?,
        val timingAdvance: Int?,
        val networkType: String?,
    )

    /** GNSS location data. */
    data class GnssLocationData(
        val latitude: Double,
        val longitude: Double,
        val altitudeM: Float?,
        val course: Double?,
        val groundSpeedMS: Double?,
        val horizontalAccuracyM: Float?,
    )
}
