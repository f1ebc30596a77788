/*
 * Sealed base for selectable partial-payment type entries, with an id, a title, enabled and
 * selected flags, and two icon drawables.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity

import androidx.annotation.DrawableRes

sealed class PartialPaymentTypeItem(
    open val id: String,
    open val title: String,
    open val isEnabled: Boolean,
    open val isSelected: Boolean,
    @DrawableRes open val enabledIconResId: Int,
    @DrawableRes open val disabledIconResId: Int
)
