/*
 * Lists five ways a coupon screen can be opened, and makes them Parcelable by writing each
 * constant's name as a string and reading it back with valueOf.
 */
package com.zennomex.presentation.coupon.analytics

import android.os.Parcel
import android.os.Parcelable

enum class ScreenOpenType : Parcelable { GIFT, DEEPLINK, DISCOUNT_MENU, ORDER_INFO, ONBOARDING;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<ScreenOpenType> {
        override fun createFromParcel(parcel: Parcel): ScreenOpenType {
            // valueOf throws if the string matches no constant, and !! throws on a null string, so
            // this only works on a parcel written by writeToParcel above.
            return ScreenOpenType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ScreenOpenType?> {
            return arrayOfNulls(size)
        }
    }

}
