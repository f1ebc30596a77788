/*
 * Serializable error detail for RadarResponse, carrying a single description string.
 */
package ru.alneria.sdk.positioning.radar.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class RadarResponseErrorDetails(val description: String)
