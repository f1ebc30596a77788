/*
 * Sealed root type that both the icon and info bubble variants extend.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity

sealed class PartialPaymentBubble
