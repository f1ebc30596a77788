/*
 * A title and type pair of strings that can be passed through a Parcel. writeToParcel writes title
 * and then type, and the Creator reads them back in that same order, so the two methods must
 * always change together.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.newprofile

import android.os.Parcel
import android.os.Parcelable

data class LoyaltyProgramTagEntity(
    val title: String,
    val type: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoyaltyProgramTagEntity> = Creator()
    }

    class Creator : Parcelable.Creator<LoyaltyProgramTagEntity> {

        /**
         * Each string is read with a non-null assertion, matching the non-null constructor
         * parameters.
         */
        override fun createFromParcel(parcel: Parcel) =
            LoyaltyProgramTagEntity(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<LoyaltyProgramTagEntity?> =
            arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(type)
    }
}
