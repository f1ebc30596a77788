package com.zennomex.presentation.main.drawermenu

import android.os.Parcelable
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import kotlinx.parcelize.Parcelize

/**
 * Описывает иконку частичной оплаты и атрибуты её тонирования.
 */
@Parcelize
data class PartialPaymentIconInfo(
    @DrawableRes val iconResId: Int,
    @AttrRes val iconForegroundAttrTintResId: Int?,
    @AttrRes val iconBackgroundAttrTintResId: Int?
) : Parcelable
