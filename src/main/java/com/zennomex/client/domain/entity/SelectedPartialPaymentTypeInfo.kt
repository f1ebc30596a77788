/*
 * Pairs a bonus-use flag with the selected partial payment type and parcels them as an int flag
 * followed by the enum name.
 */
package com.zennomex.client.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.client.data.dto.SelectedPartialPaymentType

data class SelectedPartialPaymentTypeInfo(
    val isUseBonus: Boolean,
    val selectedPartialPaymentType: SelectedPartialPaymentType
) : Parcelable {
    /**
     * Reads must mirror writeToParcel: the flag first, then the type name.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        SelectedPartialPaymentType.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isUseBonus) 1 else 0)
        parcel.writeString(selectedPartialPaymentType.name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SelectedPartialPaymentTypeInfo> {
        override fun createFromParcel(parcel: Parcel): SelectedPartialPaymentTypeInfo {
            return SelectedPartialPaymentTypeInfo(parcel)
        }

        override fun newArray(size: Int): Array<SelectedPartialPaymentTypeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
