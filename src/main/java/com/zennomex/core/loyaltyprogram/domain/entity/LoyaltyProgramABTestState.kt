/*
 * Holds the A/B test flags for partial payment by bonus and by Sber Spasibo as an immutable value.
 */
package com.zennomex.core.loyaltyprogram.domain.entity

/**
 * The two per-order flags are nullable, so null is a third state besides true and false.
 */
data class LoyaltyProgramABTestState(
    val isPartialPaymentEnabled: Boolean,
    val isPartialPaymentBySberSpasiboEnabled: Boolean,
    val isPartialPaymentByBonusTestGroupProcessed: Boolean,
    val isPartialPaymentBySberSpasiboTestGroupProcessed: Boolean,
    val isPartialPaymentBySberSpasiboTooltipWasShown: Boolean,
    val isUseBonusInCurrentOrderFromABTest: Boolean?,
    val isUseSberSpasiboInCurrentOrderFromABTest: Boolean?
)
