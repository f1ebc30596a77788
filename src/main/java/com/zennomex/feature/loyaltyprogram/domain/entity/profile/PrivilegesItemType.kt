/*
 * Fixed set of privilege kinds, which includes an UNKNOWN constant.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.profile

enum class PrivilegesItemType {
    CASHBACK_FOR_ORDER,
    EXTRA_CASHBACK,
    ORDER_PERCENT_SALE,
    ORDER_ABSOLUTE_SALE,
    UNKNOWN
}
