/*
 * A plain value holder pairing an id and label with an optional string-keyed payload map.
 */
package com.zennomex.core.order.option.domain.entity

data class HistoryOrderOption(
    val id: Int,
    val label: String,
    val payload: Map<String, Any>?
)
