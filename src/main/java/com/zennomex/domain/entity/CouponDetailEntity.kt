/*
 * Holds a single coupon detail as a field, a value and a type. It is made Parcelable by hand,
 * writing these in the same order that the creator reads them back, with the type carried as its
 * name.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.api.entities.CouponDetailType

data class CouponDetailEntity(
    val field: String,
    val value: String,
    val type: CouponDetailType
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(field)
        parcel.writeString(value)
        parcel.writeString(type.name)
    }

    companion object CREATOR : Parcelable.Creator<CouponDetailEntity> {
        override fun createFromParcel(parcel: Parcel): CouponDetailEntity {
            // All three strings are asserted non-null, so a parcel missing one fails with a
            // NullPointerException, and an unknown type name fails in valueOf.
            return CouponDetailEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                CouponDetailType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<CouponDetailEntity?> {
            return arrayOfNulls(size)
        }
    }
}
