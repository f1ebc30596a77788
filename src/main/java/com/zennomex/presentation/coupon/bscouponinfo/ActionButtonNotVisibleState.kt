/*
 * Hidden-button variant of ActionButtonState with no data, so its parcel holds only a single int
 * marker.
 */
package com.zennomex.presentation.coupon.bscouponinfo

import android.os.Parcel
import android.os.Parcelable

class ActionButtonNotVisibleState : ActionButtonState(false) {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The marker 1 is what createFromParcel checks; a 0 in its place would decode to null.
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<ActionButtonNotVisibleState> {
        override fun createFromParcel(parcel: Parcel): ActionButtonNotVisibleState? {
            // Any nonzero int yields a new instance; zero yields null, which the nullable return
            // type allows.
            return if (parcel.readInt() != 0) ActionButtonNotVisibleState() else null
        }

        override fun newArray(size: Int): Array<ActionButtonNotVisibleState?> {
            return arrayOfNulls(size)
        }
    }
}
