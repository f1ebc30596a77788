/*
 * Pairs an optional bonus with an optional promo code and makes the pair Parcelable by hand.
 * writeToParcel and CREATOR.createFromParcel must agree on order: bonus first, then promo code,
 * each behind an int flag.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

import com.zennomex.domain.entity.promocode.PromoCodeEntity

data class SubmitPromoCodeResult(
    val bonus: BonusPromoCodeEntity?,
    val promoCode: PromoCodeEntity?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes 1 and then the object, or only 0 for null; for example, no bonus plus a code gives 0,
     * 1, then the code's fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each nullable value is preceded by a presence flag
        if (bonus != null) {
            dest.writeInt(1)
            bonus.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        if (promoCode != null) {
            dest.writeInt(1)
            promoCode.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<SubmitPromoCodeResult> {
            // Reads in write order; a nonzero flag means the nested entity's own creator reads its
            // fields next.
            override fun createFromParcel(source: Parcel): SubmitPromoCodeResult {
                return SubmitPromoCodeResult(
                    if (source.readInt() != 0) {
                        BonusPromoCodeEntity.CREATOR.createFromParcel(source) as BonusPromoCodeEntity
                    } else {
                        null
                    },
                    if (source.readInt() != 0) {
                        PromoCodeEntity.CREATOR.createFromParcel(source) as PromoCodeEntity
                    } else {
                        null
                    }
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<SubmitPromoCodeResult>(size)
        }
    }
}
