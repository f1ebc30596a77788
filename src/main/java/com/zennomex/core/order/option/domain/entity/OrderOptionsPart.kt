/*
 * Names the separate pieces of order option state, one constant each.
 */
package com.zennomex.core.order.option.domain.entity

enum class OrderOptionsPart {
    SUPPORTED_TARIFF_OPTIONS,
    ORDER_OPTIONS_DATA,
    TARIFF_OPTIONS,
    CHILD_SEATS,
    COMMENT,
    PASSENGER
}
