/*
 * Parcels a chain enum, a new coupon and the list of current coupons. The list goes out as a count
 * followed by each coupon in order, and the creator rebuilds it from that count.
 */
package com.zennomex.presentation.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.domain.entity.coupon.CouponEntity
import app.chat3.ChainType
import java.util.ArrayList

data class ReplaceCouponArgs(
    val navigationChain: ChainType,
    val newCoupon: CouponEntity,
    val currentCoupons: List<CouponEntity>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReplaceCouponArgs> = ReplaceCouponArgsCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(navigationChain.name)
        newCoupon.writeToParcel(parcel, 0)
        // The size prefix tells the reader how many coupon records follow; an empty list writes
        // just 0 and no coupon records.
        parcel.writeInt(currentCoupons.size)
        currentCoupons.forEach { coupon -> coupon.writeToParcel(parcel, 0) }
    }

    class ReplaceCouponArgsCreator : Parcelable.Creator<ReplaceCouponArgs> {
        override fun createFromParcel(parcel: Parcel): ReplaceCouponArgs {
            val navigationChain = ChainType.valueOf(parcel.readString()!!)
            val newCoupon = CouponEntity.CREATOR.createFromParcel(parcel)
            val currentCouponsSize = parcel.readInt()
            // Capacity is preset from the count; for a count of 0, repeat runs zero times and the
            // result is an empty ArrayList.
            val currentCoupons = ArrayList<CouponEntity>(currentCouponsSize)
            repeat(currentCouponsSize) {
                currentCoupons.add(CouponEntity.CREATOR.createFromParcel(parcel))
            }
            return ReplaceCouponArgs(navigationChain, newCoupon, currentCoupons)
        }

        override fun newArray(size: Int): Array<ReplaceCouponArgs?> = arrayOfNulls(size)
    }
}
