/*
 * Holds the two extra cashback animation flags of the loyalty profile screen and stores them in a
 * Parcel as ints.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.profile

import android.os.Parcel
import android.os.Parcelable

internal data class LoyaltyProgramProfileAnimationState(
    val isNeedShowExtraCashbackAnimation: Boolean,
    val isExtraCashbackAnimationProcessed: Boolean
) : Parcelable {

    /**
     * Inverse of isExtraCashbackAnimationProcessed, for callers that check the unprocessed case.
     */
    fun isExtraCashbackAnimationNotProcessed() = !isExtraCashbackAnimationProcessed

    fun shouldPlayExtraCashbackAnimation() =
        isNeedShowExtraCashbackAnimation && isExtraCashbackAnimationProcessed

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans go in as 1 or 0, and createFromParcel treats any nonzero int as true, so both
        // methods must handle the two values in this same order.
        parcel.writeInt(if (isNeedShowExtraCashbackAnimation) 1 else 0)
        parcel.writeInt(if (isExtraCashbackAnimationProcessed) 1 else 0)
    }

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoyaltyProgramProfileAnimationState> {
            override fun createFromParcel(parcel: Parcel) = LoyaltyProgramProfileAnimationState(
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<LoyaltyProgramProfileAnimationState?> =
                arrayOfNulls(size)
        }
    }
}
