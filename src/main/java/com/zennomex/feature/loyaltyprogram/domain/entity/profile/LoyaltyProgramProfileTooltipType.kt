/*
 * Tooltip kinds, parcelled by constant name in LoyaltyProgramProfileTooltipInfo.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.profile

enum class LoyaltyProgramProfileTooltipType {
    WITHOUT_TOOLTIP,
    EXTRA_CASHBACK_BUBBLE,
    EXTRA_CASHBACK_PRIVILEGE
}
