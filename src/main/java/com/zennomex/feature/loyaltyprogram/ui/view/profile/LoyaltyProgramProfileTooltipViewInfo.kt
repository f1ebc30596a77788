/*
 * Lists the tooltips the loyalty profile screen can show, each with a tag string and a text
 * resource id, and lets an entry travel inside a Parcel by its constant name.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.profile

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.resources.strings.StringRes

/**
 * Визуальное представление тултипа.
 */
internal enum class LoyaltyProgramProfileTooltipViewInfo(
    val id: String,
    val textResId: Int
) : Parcelable {
    CASHBACK_BUBBLE(
        "tooltip_tag_loyalty_program_profile_cashback_bubble",
        StringRes.this_is_extra_cashback
    ),

    PRIVILEGES(
        "tooltip_tag_loyalty_program_profile_privileges",
        StringRes.you_have_extra_cashback
    );

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the constant name is stored, and id and textResId come back from the enum entry
        // itself when it is read.
        parcel.writeString(name)
    }

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoyaltyProgramProfileTooltipViewInfo> {
            // Looks the entry up by the name written in writeToParcel; a name that no constant has
            // makes valueOf throw IllegalArgumentException.
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString())

            override fun newArray(size: Int): Array<LoyaltyProgramProfileTooltipViewInfo?> =
                arrayOfNulls(size)
        }
    }
}
