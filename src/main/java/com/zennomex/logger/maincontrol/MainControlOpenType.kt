/*
 * Parcelable enum of seven constants, parcelled by name, so writer and reader must share the same
 * constant names.
 */
package com.zennomex.logger.maincontrol

import android.os.Parcel
import android.os.Parcelable

enum class MainControlOpenType : Parcelable {
    MAIN_SCREEN, CHECKOUT_SCREEN, HISTORY, PAYMENT_TYPE, FAVORITE_ADDRESSES, DISCOUNTS, DOBRO;

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.name)
    }

    /**
     * Zero, because the parcel holds only a string and no file descriptors.
     */
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MainControlOpenType> {

        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString())

        override fun newArray(size: Int): Array<MainControlOpenType?> = arrayOfNulls(size)
    }
}
