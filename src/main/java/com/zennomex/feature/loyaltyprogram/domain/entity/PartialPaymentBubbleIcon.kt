/*
 * Sealed bubble variant holding an icon drawable and optional enabled-state foreground and
 * background tint attributes.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes

sealed class PartialPaymentBubbleIcon(
    @DrawableRes val iconDrawableResId: Int,
    @AttrRes val iconEnabledForegroundAttrTintResId: Int?,
    @AttrRes val iconEnabledBackgroundAttrTintResId: Int?
) : PartialPaymentBubble()
