/*
 * Two-value Parcelable enum that is written as its constant name and rebuilt through valueOf.
 * Renaming a constant therefore breaks reading parcels that were written under the old name.
 */
package com.zennomex.analytics.common.maincontrol

import android.os.Parcel
import android.os.Parcelable

enum class MenuWayToOpen : Parcelable {

    SWIPE,

    TAP;

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<MenuWayToOpen> {
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<MenuWayToOpen?> = arrayOfNulls(size)
        }
    }
}
