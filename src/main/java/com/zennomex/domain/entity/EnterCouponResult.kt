/*
 * Carries the outcome of entering a coupon as two optional coupon objects. Each one is parceled as
 * a presence flag, followed by that object's own parcel data only when it is present.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.domain.entity.coupon.CouponEntity

data class EnterCouponResult(val bonusCoupon: BonusCouponEntity?, val coupon: CouponEntity?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (bonusCoupon != null) {
            parcel.writeInt(1)
            bonusCoupon.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (coupon != null) {
            parcel.writeInt(1)
            coupon.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<EnterCouponResult> {
        override fun createFromParcel(parcel: Parcel): EnterCouponResult {
            return EnterCouponResult(
                parcel.readInt().takeIf { it != 0 }?.let { BonusCouponEntity.CREATOR.createFromParcel(parcel) },
                parcel.readInt().takeIf { it != 0 }?.let { CouponEntity.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<EnterCouponResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
