/*
 * Holds one serializable Wi-Fi access point reading, where only the MAC address and signal
 * strength are required and all other fields default to null.
 */
package ru.alneria.sdk.positioning.radar.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class WifiAccessPoint(
    val macAddress: String,
    val signalStrengthDBm: Double,
    val lastSeenMs: Int? = null,
    val frequencyGHz: Double? = null,
    val standard: String? = null,
    val ssid: String? = null,
    val ageMs: Int? = null,
    val rttDistanceMm: Int? = null
)
