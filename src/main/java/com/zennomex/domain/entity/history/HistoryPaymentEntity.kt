/*
 * Immutable pair of a payment's name and its integer amount.
 */
package com.zennomex.domain.entity.history

data class HistoryPaymentEntity(
    val paymentName: String,
    val amount: Int
)
