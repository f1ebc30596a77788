/*
 * Two-valued Parcelable enum, parcelled by its constant name.
 */
package com.zennomex.logger.maincontrol

import android.os.Parcel
import android.os.Parcelable

enum class MenuWayToOpen : Parcelable {
    SWIPE, TAP;

    /**
     * flags are ignored; only the name string is written, and createFromParcel turns it back into
     * the constant through valueOf.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MenuWayToOpen> {

        override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString())

        override fun newArray(size: Int): Array<MenuWayToOpen?> = arrayOfNulls(size)
    }
}
