/*
 * Describes which coupon screen to open and with what argument, as a sealed Parcelable hierarchy
 * that PromoCodeRouterImpl hands to CouponsActivity.createIntent. Each subtype fixes the CouponTab
 * passed to the base as pageNumber: promo-code subtypes pick PAGE_PROMOCODE and promotion subtypes
 * pick PAGE_PROMOTIONS. Each subtype writes its own fields to the Parcel, and its CREATOR reads
 * them back in the same order. The two screens without arguments are singletons, restored to their
 * shared instance, while subtypes with data define equality over their fields.
 */
package com.zennomex.presentation.coupon

import android.os.Parcel
import android.os.Parcelable
import app.chat3.ChainType
import coupon2.CouponTab

/**
 * pageNumber is never written to the Parcel; on restore, each subtype's constructor supplies its
 * fixed tab again.
 */
sealed class DiscountOpenType(val pageNumber: CouponTab) : Parcelable {
    /**
     * Fields are parceled in declaration order: the code string first, then the chain's enum name.
     */
    class AddPromoCodeScreen(val promoCode: String, val navigationChain: ChainType) :
        DiscountOpenType(CouponTab.PAGE_PROMOCODE) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(promoCode)
            // The chain is stored by name rather than ordinal, and it is read back with valueOf,
            // which throws IllegalArgumentException for a name that ChainType does not have.
            dest.writeString(navigationChain.name)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AddPromoCodeScreen) return false

            if (promoCode != other.promoCode) return false
            if (navigationChain != other.navigationChain) return false

            return true
        }

        override fun hashCode(): Int {
            var result = promoCode.hashCode()
            // Worked example: if promoCode.hashCode() is 5 and the chain's hash is 2, the result
            // is 31*5+2 = 157. This uses the same two fields that equals compares.
            result = 31 * result + navigationChain.hashCode()
            return result
        }

        override fun toString(): String {
            return "AddPromoCodeScreen(promoCode=$promoCode, navigationChain=$navigationChain)"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AddPromoCodeScreen> = object : Parcelable.Creator<AddPromoCodeScreen> {
                override fun createFromParcel(source: Parcel): AddPromoCodeScreen {
                    // Reads happen in write order; !! throws NullPointerException if a null string
                    // was parceled.
                    return AddPromoCodeScreen(
                        source.readString()!!,
                        ChainType.valueOf(source.readString()!!)
                    )
                }

                override fun newArray(size: Int): Array<AddPromoCodeScreen?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The private constructor leaves `instance` as the only object, so the identity equals
     * inherited from Any is enough here.
     */
    class PromoCodesScreen private constructor() : DiscountOpenType(CouponTab.PAGE_PROMOCODE) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // createFromParcel reads and discards this int, which keeps reads paired with writes.
            dest.writeInt(1)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PromoCodesScreen> = object : Parcelable.Creator<PromoCodesScreen> {
                override fun createFromParcel(source: Parcel): PromoCodesScreen {
                    source.readInt()
                    // Returns the shared singleton instead of constructing a new object, so
                    // identity holds across a parcel round trip.
                    return instance
                }

                override fun newArray(size: Int): Array<PromoCodesScreen?> {
                    return arrayOfNulls(size)
                }
            }
            /**
             * This is initialised after CREATOR in the companion, but createFromParcel reads it
             * only when called, by which time it is set.
             */
            val instance = PromoCodesScreen()
        }
    }

    /**
     * Uses the same singleton pattern as PromoCodesScreen, but targets the promotions tab.
     */
    class PromosScreen private constructor() : DiscountOpenType(CouponTab.PAGE_PROMOTIONS) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PromosScreen> = object : Parcelable.Creator<PromosScreen> {
                override fun createFromParcel(source: Parcel): PromosScreen {
                    source.readInt()
                    return instance
                }

                override fun newArray(size: Int): Array<PromosScreen?> {
                    return arrayOfNulls(size)
                }
            }
            val instance = PromosScreen()
        }
    }

    /**
     * A single-field variant on the promo-code tab; equality and hashCode depend only on
     * promoCode.
     */
    class PromoInfoScreen(val promoCode: String) : DiscountOpenType(CouponTab.PAGE_PROMOCODE) {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(promoCode)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PromoInfoScreen) return false

            if (promoCode != other.promoCode) return false

            return true
        }

        override fun hashCode(): Int {
            return promoCode.hashCode()
        }

        override fun toString(): String {
            return "PromoInfoScreen(promoCode=$promoCode)"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PromoInfoScreen> = object : Parcelable.Creator<PromoInfoScreen> {
                override fun createFromParcel(source: Parcel): PromoInfoScreen {
                    return PromoInfoScreen(source.readString()!!)
                }

                override fun newArray(size: Int): Array<PromoInfoScreen?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Has the same shape as PromoInfoScreen, but is keyed by promotionId and targets the
     * promotions tab.
     */
    class PromotionInfoScreen(val promotionId: String) : DiscountOpenType(CouponTab.PAGE_PROMOTIONS) {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(promotionId)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PromotionInfoScreen) return false

            if (promotionId != other.promotionId) return false

            return true
        }

        override fun hashCode(): Int {
            return promotionId.hashCode()
        }

        override fun toString(): String {
            return "PromotionInfoScreen(promotionId=$promotionId)"
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PromotionInfoScreen> =
                object : Parcelable.Creator<PromotionInfoScreen> {
                    // !! throws NullPointerException if the parcel held a null string.
                    override fun createFromParcel(source: Parcel): PromotionInfoScreen =
                        PromotionInfoScreen(source.readString()!!)

                    override fun newArray(size: Int): Array<PromotionInfoScreen?> = arrayOfNulls(size)
                }
        }
    }
}
