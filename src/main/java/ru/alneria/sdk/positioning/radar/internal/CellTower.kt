package ru.alneria.sdk.positioning.radar.internal

import kotlinx.serialization.Serializable

/**
 * Represents a single cell tower
 */
@Serializable
internal data class CellTower(
    /**
     * Cell ID (CID for GSM/WCDMA, CI for LTE, NCI for NR, BaseStation ID for CDMA)
     */
    val cellID: Int,

    /**
     * Signal strength in dBm
     */
    val signalStrengthDBm: Double,

    /**
     * Time when the signal was last seen (device time when point was collected)
     */
    val lastSeenMs: Int? = null,

    /**
     * Location Area Code (LAC for GSM/WCDMA, TAC for LTE/NR, network ID for CDMA)
     */
    val locationAreaCode: Int? = null,

    /**
     * Elapsed realtime of the device when the cell info was collected, in milliseconds
     */
    val ageMs: Long? = null,

    /**
     * The timing advance (LTE, N/A for GSM, CDMA and WCDMA)
     */
    val timingAdvance: Int? = null,

    /**
     * Radio technology name: "GSM", "WCDMA", "LTE", "CDMA" or "NR"
     */
    val networkType: String? = null,
)
