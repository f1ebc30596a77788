/*
 * Describes one preset donation option: a percent, an optional rounding amount and a selection
 * flag that DonationDetails toggles. It is parcelled as the percent, then a presence flag and the
 * amount, then the selection as 1 or 0.
 */
package com.zennomex.feature.donation.data.entity

import android.os.Parcel
import android.os.Parcelable

data class DonationValue(
    /**
     * Процент, от которого берется пожертвование
     */
    val percent: Int,

    /**
     * Сумма пожертвования в виде округления
     */
    val amount: Int?,

    /**
     * Признак, выбрано ли это значение на данный момент
     */
    var isSelected: Boolean
) : Parcelable {

    /**
     * A zero presence flag means amount is null and no amount int follows. For an amount of 7 the
     * sequence is percent, 1, 7, selection.
     */
    constructor(parcel: Parcel) : this(
        percent = parcel.readInt(),
        amount = if (parcel.readInt() != 0) parcel.readInt() else null,
        isSelected = parcel.readInt() != 0
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(percent)
        if (amount != null) {
            parcel.writeInt(1)
            parcel.writeInt(amount)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    companion object {
        @JvmField @Suppress("unused")
        val CREATOR: Parcelable.Creator<DonationValue> =
            object : Parcelable.Creator<DonationValue> {
                override fun createFromParcel(parcel: Parcel): DonationValue =
                    DonationValue(parcel)

                override fun newArray(size: Int): Array<DonationValue?> =
                    arrayOfNulls(size)
            }
    }
}
