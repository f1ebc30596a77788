/*
 * Carries an id with start and end percentages across a Parcel as one string and two ints, read
 * back in the order they were written.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.profile

import android.os.Parcel
import android.os.Parcelable

data class PercentageAnimationInfo(val id: String, val startPercentage: Int, val endPercentage: Int) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(startPercentage)
        // The two ints have no field markers. Swapping the write or read order would silently
        // exchange the start and end values.
        dest.writeInt(endPercentage)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PercentageAnimationInfo> =
            object : Parcelable.Creator<PercentageAnimationInfo> {
                override fun createFromParcel(parcel: Parcel): PercentageAnimationInfo {
                    // Nothing checks the range, so values outside 0 to 100, or a start above the
                    // end, pass through unchanged.
                    return PercentageAnimationInfo(
                        id = parcel.readString()!!,
                        startPercentage = parcel.readInt(),
                        endPercentage = parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<PercentageAnimationInfo?> = arrayOfNulls(size)
            }
    }

}
