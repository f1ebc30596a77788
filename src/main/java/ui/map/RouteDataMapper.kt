/*
 * Single-method contract that turns a Route plus its RouteType into RouteData; MainMapView extends
 * it.
 */
package ui.map

import com.zennomex.core.route.domain.entity.RouteData
import com.zennomex.core.route.domain.entity.RouteType
import app.tariff.calculation.Route

interface RouteDataMapper {
    fun mapRouteData(route: Route, routeType: RouteType): RouteData
}
