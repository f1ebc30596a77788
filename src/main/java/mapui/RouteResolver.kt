/*
 * Single-method contract that returns RouteData for a given Route and RouteType.
 */
package mapui

import app.tariff.Route
import com.zennomex.core.route.domain.entity.RouteData
import com.zennomex.core.route.domain.entity.RouteType

interface RouteResolver {

    fun findRoute(route: Route, routeType: RouteType): RouteData
}
