/*
 * Describes which discount page to open and with what arguments, as a sealed hierarchy whose
 * variants each carry a PageType and write their own Parcelable form. The two data-free objects
 * write an int marker 1 and read back the singleton. The data classes write their strings or
 * nested args in a fixed order, and their CREATOR reads them back in that same order. No variant
 * writes a type tag, so a CREATOR can only read a parcel written by its own variant.
 */
package com.zennomex.presentation.coupon.discountpager

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.entity.PageType
import com.zennomex.presentation.coupon.CouponChain
import com.zennomex.presentation.entity.ReferralArgs

/**
 * The type is fixed per variant: only PromoCodesScreen maps to PAGE_PROMOCODE, and the other four
 * variants here map to PAGE_PROMOS.
 */
sealed class DiscountOpenType(val type: PageType) : Parcelable {

    object PromoCodesScreen : DiscountOpenType(PageType.PAGE_PROMOCODE) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PromoCodesScreen?> = object : Parcelable.Creator<PromoCodesScreen?> {
            override fun createFromParcel(parcel: Parcel): PromoCodesScreen? {
                // Returns the existing singleton for any nonzero marker, so no new instance is
                // built; a 0 marker gives null.
                return if (parcel.readInt() != 0) PromoCodesScreen else null
            }

            override fun newArray(size: Int): Array<PromoCodesScreen?> {
                return arrayOfNulls(size)
            }
        }

    }

    object PromosScreen : DiscountOpenType(PageType.PAGE_PROMOS) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<PromosScreen?> = object : Parcelable.Creator<PromosScreen?> {
            override fun createFromParcel(parcel: Parcel): PromosScreen? {
                // Same marker scheme as PromoCodesScreen: nonzero gives the singleton, zero gives
                // null.
                return if (parcel.readInt() != 0) PromosScreen else null
            }

            override fun newArray(size: Int): Array<PromosScreen?> {
                return arrayOfNulls(size)
            }
        }

    }

    data class AddPromoCodeScreen(
        val promoCode: String,
        val navigationChain: CouponChain
    ) : DiscountOpenType(PageType.PAGE_PROMOS) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(promoCode)
            // The enum is stored by name, so CouponChain.valueOf on read needs the same constant
            // to still exist; a renamed or removed constant throws.
            parcel.writeString(navigationChain.name)
        }

        companion object CREATOR : Parcelable.Creator<AddPromoCodeScreen?> {
            override fun createFromParcel(parcel: Parcel): AddPromoCodeScreen? {
                // Reads promoCode, then the chain name, matching the write order; a null string
                // throws at !!.
                return AddPromoCodeScreen(parcel.readString()!!, CouponChain.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<AddPromoCodeScreen?> {
                return arrayOfNulls(size)
            }
        }

    }

    data class PromoInfoScreen(val promoCode: String) : DiscountOpenType(PageType.PAGE_PROMOS) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(promoCode)
        }

        companion object CREATOR : Parcelable.Creator<PromoInfoScreen?> {
            override fun createFromParcel(parcel: Parcel): PromoInfoScreen? {
                // Reads the single string written above; a null string throws at !!.
                return PromoInfoScreen(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<PromoInfoScreen?> {
                return arrayOfNulls(size)
            }
        }

    }

    data class ReferralScreen(val args: ReferralArgs) : DiscountOpenType(PageType.PAGE_PROMOS) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Hands off to ReferralArgs with flags 0 and writes no marker first, so the read side
            // must go straight to ReferralArgs.CREATOR.
            args.writeToParcel(parcel, 0)
        }

        companion object CREATOR : Parcelable.Creator<ReferralScreen?> {
            override fun createFromParcel(parcel: Parcel): ReferralScreen? {
                // Rebuilds the args through ReferralArgs.CREATOR, which has to read its fields in
                // the order that ReferralArgs.writeToParcel wrote them.
                return ReferralScreen(ReferralArgs.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<ReferralScreen?> {
                return arrayOfNulls(size)
            }
        }

    }

}
