/*
 * Exception whose message appends the point, as formatted by MapRouteUtils.formatLatLng, and the
 * error source.
 */
package com.zennomex.exception

import com.zennomex.api.ErrorSource
import com.zennomex.util.MapRouteUtils
import tgf.core.common.map.LatLng

class ZeroCoordinatesException(
    message: String,
    private val point: LatLng,
    private val source: ErrorSource
) : Exception("$message location=${MapRouteUtils.formatLatLng(point)}, source: $source")
