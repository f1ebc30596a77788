/*
 * Three-valued Parcelable enum that writes its constant name and reads it back with valueOf.
 */
package com.zennomex.logger.discounthelper

import android.os.Parcel
import android.os.Parcelable

enum class DiscountHelperCloseType : Parcelable {
    TIME_IS_OVER, MAP_INTERACTION, TAP;

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.name)
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<DiscountHelperCloseType> {

        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString())

        override fun newArray(size: Int): Array<DiscountHelperCloseType?> = arrayOfNulls(size)
    }
}
