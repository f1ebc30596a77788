/*
 * Defines two route kinds: PRELIMINARY and DRIVER.
 */
package com.zennomex.core.route.domain.entity

enum class RouteType {
    PRELIMINARY,
    DRIVER
}
