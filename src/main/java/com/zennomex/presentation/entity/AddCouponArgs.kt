/*
 * Carries a navigation chain and an optional promo code between screens in a Parcel. The chain is
 * written as its enum name, then the code, and the creator reads them back in that same order.
 */
package com.zennomex.presentation.entity

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

import app.chat3.ChainType

data class AddCouponArgs(
    val navigationChain: ChainType,
    val promoCode: String? = null
) : Parcelable {

    class AddCouponArgsCreator : Creator<AddCouponArgs> {
        override fun createFromParcel(parcel: Parcel): AddCouponArgs {
            // valueOf throws if the stored name matches no ChainType constant, and the !! throws
            // on a null string.
            return AddCouponArgs(
                ChainType.valueOf(parcel.readString()!!),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AddCouponArgs?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(navigationChain.name)
        dest.writeString(promoCode)
    }

    companion object {
        @JvmField
        val CREATOR = AddCouponArgsCreator()
    }
}
