package com.zennomex.core.route.data.dto

import kz.a_2
import kz.c_2

/**
 * Every field is nullable with no default, so each must be passed explicitly.
 */
data class Step(
    @a_2 @c_2("encoded_points") val encodedPoints: String?,
    @a_2 @c_2("points_count") val pointsCount: Int?,
    @a_2 @c_2("traffic_level") val trafficLevel: String?
)
