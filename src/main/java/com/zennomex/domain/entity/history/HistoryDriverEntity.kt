/*
 * Holds a driver's name, car brand and plate number, each possibly null.
 */
package com.zennomex.domain.entity.history

data class HistoryDriverEntity(
    val name: String?,
    val carBrand: String?,
    val plateNumber: String?
)
