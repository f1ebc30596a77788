/*
 * Partial payment choices, each paired with the integer dtoValue.
 */
package com.zennomex.client.data.dto

enum class SelectedPartialPaymentType(val dtoValue: Int) {
    NO_BONUS(0), CITYBONUS(1), SBER_SPASIBO(2)
}
