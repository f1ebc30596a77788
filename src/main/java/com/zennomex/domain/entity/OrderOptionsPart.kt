/*
 * Sections of OrderOptions that OrderOptionsChanges marks as changed.
 */
package com.zennomex.domain.entity

enum class OrderOptionsPart {
    SUPPORTED_TARIFF_OPTIONS,
    ORDER_OPTIONS_DATA,
    TARIFF_OPTIONS,
    CHILD_SEATS,
    COMMENT
}
