/*
 * Holds a transporter's name and inn; both may be null.
 */
package com.zennomex.domain.entity.history

data class HistoryTransporterEntity(
    val name: String?,
    val inn: String?
)
