/*
 * Holds one privilege row that shows a value text with light and dark colors, an optional
 * percentage animation and an optional tooltip, and writes itself to a Parcel. The common fields
 * go to ProfilePrivilegesItem. Each of the two nullable parts is written behind an int marker, so
 * the reader knows whether data for it follows.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.profile.privileges

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.feature.loyaltyprogram.ui.view.profile.LoyaltyProgramProfileTooltipViewInfo
import com.zennomex.feature.loyaltyprogram.ui.view.profile.PercentageAnimationViewInfo

/**
 * Визуальное представление привилегии с текстом.
 * @param title заголовок
 * @param subtitle подзаголовок
 * @param valueText текст значения
 * @param valueTextColorLight светлый вариант цвета valueText
 * @param valueTextColorDark тёмный вариант цвета valueText
 * @param animationViewInfo представление анимации процентов
 */
internal data class ProfilePrivilegesWithTextViewItem(
    override val title: String,
    override val subtitle: String?,
    override val isEnabled: Boolean,
    val valueText: String,
    val valueTextColorLight: Int,
    val valueTextColorDark: Int,
    val animationViewInfo: PercentageAnimationViewInfo?,
    val tooltipViewInfo: LoyaltyProgramProfileTooltipViewInfo?
) : ProfilePrivilegesItem(
    title,
    subtitle,
    isEnabled
), Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeInt(if (isEnabled) 1 else 0)
        parcel.writeString(valueText)
        parcel.writeInt(valueTextColorLight)
        parcel.writeInt(valueTextColorDark)
        // A 1 marker means the nested animation data follows, while a 0 marker alone stands for
        // null, so the reader never reads fields that were not written.
        if (animationViewInfo != null) {
            parcel.writeInt(1)
            animationViewInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (tooltipViewInfo != null) {
            parcel.writeInt(1)
            // The tooltip is stored by its constant name, the same form
            // LoyaltyProgramProfileTooltipViewInfo uses in its own writeToParcel.
            parcel.writeString(tooltipViewInfo.name)
        } else {
            parcel.writeInt(0)
        }
    }

    @Suppress("unused")
    companion object CREATOR : Parcelable.Creator<ProfilePrivilegesWithTextViewItem> {
        override fun createFromParcel(parcel: Parcel): ProfilePrivilegesWithTextViewItem {
            // Field order must match writeToParcel exactly; for example, the two color ints come
            // right after valueText, light before dark.
            return ProfilePrivilegesWithTextViewItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() != 0) {
                    // The marker was nonzero, so the animation data written next is read here;
                    // with marker 0, nothing else was written for this field.
                    PercentageAnimationViewInfo.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    // Same marker check for the tooltip, whose stored name valueOf turns back into
                    // a constant.
                    LoyaltyProgramProfileTooltipViewInfo.valueOf(parcel.readString())
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<ProfilePrivilegesWithTextViewItem?> {
            return arrayOfNulls(size)
        }
    }
}
