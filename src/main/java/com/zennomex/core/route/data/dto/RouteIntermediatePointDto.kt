package com.zennomex.core.route.data.dto

import kz.a_2
import kz.c_2

/**
 * Unlike the route fields, all three values are non-null and have no defaults.
 */
data class RouteIntermediatePointDto(
    @a_2 @c_2("title") val title: String,
    @a_2 @c_2("latitude") val latitude: Double,
    @a_2 @c_2("longitude") val longitude: Double
)
