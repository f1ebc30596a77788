/*
 * Holds a tooltip id and display type, and writes both to a Parcel as strings, with the enum
 * written by its name.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.profile

import android.os.Parcel
import android.os.Parcelable

data class LoyaltyProgramProfileTooltipInfo(val id: String, val type: LoyaltyProgramProfileTooltipType) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(type.name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyProgramProfileTooltipInfo> = object : Parcelable.Creator<LoyaltyProgramProfileTooltipInfo> {
            override fun createFromParcel(parcel: Parcel) = LoyaltyProgramProfileTooltipInfo(
                id = parcel.readString()!!,
                type = LoyaltyProgramProfileTooltipType.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int): Array<LoyaltyProgramProfileTooltipInfo?> =
                arrayOfNulls(size)
        }
    }

}
