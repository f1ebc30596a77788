package ru.alneria.sdk.positioning.radar.internal

import kotlinx.serialization.Serializable

/**
 * Accuracy, course and speed fields default to null and stay null unless a value is set.
 */
@Serializable
internal data class GnssLocation(
    /**
     * WGS-84 (EPSG:4326). Latitude (N=+;S=-), Range: -90 to +90
     */
    val latitude: Double,
    /**
     * WGS-84 (EPSG:4326) Longitude (E=+;W=-), Range: -180 to +180
     */
    val longitude: Double,

    /**
     * Altitude reference WGS-84 ellipsoid
     * Units: meters, Datum = WGS84 (if altitude available)
     */
    val altitudeM: Float? = null,
    /**
     * Course if available, relative to True north
     */
    val course: Double? = null,

    /**
     * Velocity accuracy if available
     * Units: m/s, Range: 0...
     */
    val groundSpeedAccuracyMS: Double? = null,
    /**
     * Altitude accuracy if available
     * Units: meters, Range: 0...
     */
    val altitudeAccuracyM: Float? = null,
    /**
     * Horizontal accuracy if available
     * Units: meters, Range: 0...
     */
    val horizontalAccuracyM: Float? = null,
    /**
     * Course accuracy if available
     */
    val courseAccuracy: Double? = null,

    /**
     * Velocity if available
     * Units: m/s, Range: 0...
     */
    val groundSpeedMS: Double? = null,
)
