/*
 * Enum of main-control open types that is Parcelable by writing its constant name as a string,
 * which the creator reads back and resolves with valueOf.
 */
package com.zennomex.analytics.common.maincontrol

import android.os.Parcel
import android.os.Parcelable

enum class MainControlOpenType : Parcelable {

    MAIN_SCREEN,

    CHECKOUT_SCREEN,

    HISTORY,

    PAYMENT_TYPE,

    FAVORITE_ADDRESSES,

    DISCOUNTS,

    DOBRO;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<MainControlOpenType> {
            // This throws if the parcel string is null or matches no constant.
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<MainControlOpenType?> = arrayOfNulls(size)
        }
    }
}
