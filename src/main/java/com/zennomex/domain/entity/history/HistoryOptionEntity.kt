/*
 * Holds an option's id and label, plus an optional untyped key-value payload.
 */
package com.zennomex.domain.entity.history

data class HistoryOptionEntity(
    val id: Int,
    val label: String,
    val payload: Map<String, Any>?
)
