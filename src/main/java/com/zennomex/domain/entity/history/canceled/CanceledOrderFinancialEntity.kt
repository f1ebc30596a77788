/*
 * Holds a cancelled order's total cost and debt as integers.
 */
package com.zennomex.domain.entity.history.canceled

data class CanceledOrderFinancialEntity(
    val totalCost: Int,
    val debt: Int
)
