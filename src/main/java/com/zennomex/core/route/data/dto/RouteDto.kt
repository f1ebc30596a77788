package com.zennomex.core.route.data.dto

import kz.a_2
import kz.c_2

/**
 * Every field is nullable; the last four default to null, so they can be omitted when
 * constructing.
 */
data class RouteDto(
    @a_2 @c_2("distance") val distance: Int?,
    @a_2 @c_2("duration") val duration: Int?,
    @a_2 @c_2("points") val points: String?,
    @a_2 @c_2("encoded_points") val encodedPoints: String? = null,
    @a_2 @c_2("duration_in_traffic") val durationInTraffic: Long? = null,
    @a_2 @c_2("duration_without_traffic") val durationWithoutTraffic: Long? = null,
    @a_2 @c_2("steps") val steps: List<Step>? = null
)
