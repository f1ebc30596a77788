/*
 * Enumerates the five states a debt record can report.
 */
package com.zennomex.domain.entity.history

enum class DebtStatus {
    NOT_FOUND,
    NEW,
    PROCESSING,
    SUCCESS,
    FAILED
}
