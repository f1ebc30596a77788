/*
 * Represents one donation option: a percent, an optional amount and a selection flag. It is
 * written to and read from a Parcel in a fixed order: the percent, then a presence flag with the
 * amount, then the selection as 1 or 0.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class DonationValue(val percent: Int, val amount: Int?, var isSelected: Boolean) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(percent)
        // presence flag followed by the value, or a single 0 when absent
        if (amount != null) {
            parcel.writeInt(1)
            parcel.writeInt(amount)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    class Creator : Parcelable.Creator<DonationValue> {
        override fun createFromParcel(parcel: Parcel) = DonationValue(
            percent = parcel.readInt(),
            amount = parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
            isSelected = parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<DonationValue?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
