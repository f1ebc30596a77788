/*
 * Sealed text bubble variant listing dimension and drawable resources for its icon and background
 * in enabled and disabled states, plus icon margins for the collapsed layout.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity

import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes

sealed class PartialPaymentBubbleInfo(
    open val text: String,
    @DimenRes val iconWidthResId: Int,
    @DimenRes val iconHeightResId: Int,
    @DimenRes val iconMarginStartResId: Int,
    @DimenRes val iconCollapseMarginStartResId: Int,
    @DimenRes val iconCollapseMarginEndResId: Int,
    @DrawableRes val iconEnabledDrawableResId: Int,
    @DrawableRes val iconDisabledDrawableResId: Int,
    @DrawableRes val bubbleEnabledDrawableResId: Int,
    @DrawableRes val bubbleDisabledDrawableResId: Int
) : PartialPaymentBubble()
