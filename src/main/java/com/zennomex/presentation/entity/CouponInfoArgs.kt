/*
 * Packs an enum constant's name followed by a coupon into a Parcel and restores them in that same
 * order, so the write and read sequences must change together.
 */
package com.zennomex.presentation.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.domain.entity.coupon.CouponEntity
import app.chat3.ChainType

data class CouponInfoArgs(
    val navigationChain: ChainType,
    val coupon: CouponEntity
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponInfoArgs> = CouponInfoArgsCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(navigationChain.name)
        coupon.writeToParcel(dest, 0)
    }

    class CouponInfoArgsCreator : Parcelable.Creator<CouponInfoArgs> {
        /**
         * The enum is rebuilt from its name, so a null string or a name not among the constants
         * throws.
         */
        override fun createFromParcel(source: Parcel) = CouponInfoArgs(
            navigationChain = ChainType.valueOf(source.readString()!!),
            coupon = CouponEntity.CREATOR.createFromParcel(source)
        )

        override fun newArray(size: Int): Array<CouponInfoArgs?> = arrayOfNulls(size)
    }
}
