/*
 * Wraps a domain PercentageAnimationInfo with an optional postfix and final value string for
 * display, and writes all three to a Parcel in a fixed order.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.profile

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.feature.loyaltyprogram.domain.entity.profile.PercentageAnimationInfo

internal data class PercentageAnimationViewInfo(
    val animationInfo: PercentageAnimationInfo,
    val postfix: String?,
    val finalValue: String?
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nested object is written first with flags 0, and createFromParcel reads it first
        // through its CREATOR, so its own write and read must consume the same values.
        animationInfo.writeToParcel(parcel, 0)
        parcel.writeString(postfix)
        parcel.writeString(finalValue)
    }

    @Suppress("unused")
    companion object CREATOR : Parcelable.Creator<PercentageAnimationViewInfo> {
        override fun createFromParcel(parcel: Parcel): PercentageAnimationViewInfo {
            // Reads in write order: animation info, then postfix, then finalValue, and either
            // string may come back null.
            return PercentageAnimationViewInfo(
                PercentageAnimationInfo.CREATOR.createFromParcel(parcel),
                parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PercentageAnimationViewInfo?> {
            return arrayOfNulls(size)
        }
    }
}
