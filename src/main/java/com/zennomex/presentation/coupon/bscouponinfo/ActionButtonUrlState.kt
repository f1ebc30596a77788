/*
 * Visible button state that wraps one ActionButtonInfo. It parcels that info by handing off to the
 * info's own write and read, so its parcel layout is exactly the info's two strings.
 */
package com.zennomex.presentation.coupon.bscouponinfo

import android.os.Parcel
import android.os.Parcelable

data class ActionButtonUrlState(val actionButtonInfo: ActionButtonInfo) : ActionButtonState(true) {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the info inline with no marker, so the read side must call
        // ActionButtonInfo.CREATOR directly, as createFromParcel does.
        actionButtonInfo.writeToParcel(parcel, 0)
    }

    companion object CREATOR : Parcelable.Creator<ActionButtonUrlState> {
        override fun createFromParcel(parcel: Parcel): ActionButtonUrlState {
            // No type tag comes before the info, so the caller must already know that this parcel
            // holds an ActionButtonUrlState.
            return ActionButtonUrlState(ActionButtonInfo.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<ActionButtonUrlState?> {
            return arrayOfNulls(size)
        }
    }

}
