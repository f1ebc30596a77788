/*
 * A discount amount held as an Int, either absolute or percent depending on the subclass.
 */
package com.zennomex.feature.calculation.domain.entity

sealed class DiscountValue(open val value: Int) {
    data class Absolute(override val value: Int) : DiscountValue(value)
    data class Percent(override val value: Int) : DiscountValue(value)
}
