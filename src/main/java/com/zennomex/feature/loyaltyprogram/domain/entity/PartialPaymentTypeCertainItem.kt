/*
 * Concrete partial-payment type entry that adds a string value and four optional tint attributes,
 * covering foreground and background in enabled and disabled states.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes

/**
 * As a data class, its equality and copy cover every constructor field, including value and tints;
 * its overriding properties take the place of the base class's open ones.
 */
data class PartialPaymentTypeCertainItem(
    override val id: String,
    override val title: String,
    val value: String,
    override val isEnabled: Boolean,
    override val isSelected: Boolean,
    @DrawableRes override val enabledIconResId: Int,
    @DrawableRes override val disabledIconResId: Int,
    @AttrRes val iconEnabledForegroundAttrTintResId: Int? = null,
    @AttrRes val iconEnabledBackgroundAttrTintResId: Int? = null,
    @AttrRes val iconDisabledBackgroundAttrTintResId: Int? = null,
    @AttrRes val iconDisabledForegroundAttrTintResId: Int? = null
) : PartialPaymentTypeItem(id, title, isEnabled, isSelected, enabledIconResId, enabledIconResId)
