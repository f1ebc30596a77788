/*
 * Serializable response holding a state string and status code; location and error default to null
 * when absent.
 */
package ru.alneria.sdk.positioning.radar.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class RadarResponse(val state: String,
                                  val statusCode: Int,
                                  val location: RadarLocation? = null,
                                  val error: RadarResponseErrorDetails? = null
)
