/*
 * Holds one promo code with its display data and optional details, and passes it between Android
 * components as a Parcelable. It hands ShortPromoCodeEntity the descriptions from details, or
 * empty strings when details is null, and always passes active as true whatever the status.
 * writeToParcel and CREATOR work as a pair: one writes the fields in a fixed order and the other
 * reads them back in that same order.
 */
package com.zennomex.domain.entity.promocode

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.api.entities.CouponStatus
import com.zennomex.api.entities.CouponType
import com.zennomex.feature.calculation.domain.entity.ShortPromoCodeEntity

data class PromoCodeEntity(
        override val promoCode: String,
        val type: CouponType?,
        val status: CouponStatus,
        val discount: String,
        val title: String,
        val subtitle: String?,
        val category: String,
        val imageUrl: String?,
        val imageUrlDark: String?,
        val backgroundDarkColorHex: String?,
        val backgroundLightColorHex: String?,
        val isLoyaltyProgramUpdated: Boolean,
        val url: String?,
        val isDeletable: Boolean,
        val details: PromoCodeDetailsEntity?
) : ShortPromoCodeEntity(
        promoCode = promoCode,
        shortDescription = details?.shortDescription
                ?: "",
        longDescription = details?.longDescription
                ?: "",
        active = true
) {

    fun isActive(): Boolean = status == CouponStatus.ACTIVE

    fun isInactive(): Boolean = status == CouponStatus.INACTIVE

    fun isFutureCoupon(): Boolean = status == CouponStatus.FUTURE

    fun isExpired(): Boolean = status == CouponStatus.EXPIRED

    fun isDxGyDiscount(): Boolean = type == CouponType.DO_X

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Every value written here must be read back by createFromParcel in the same order, so
        // adding or moving a field on only one side shifts every later read.
        dest.writeString(promoCode)
        // nullable values are preceded by a presence flag
        if (type != null) {
            dest.writeInt(1)
            dest.writeString(type.name)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(status.name)
        dest.writeString(discount)
        dest.writeString(title)
        // Plain nullable strings need no flag, since Parcel.writeString records null itself and
        // readString returns it.
        dest.writeString(subtitle)
        dest.writeString(category)
        dest.writeString(imageUrl)
        dest.writeString(imageUrlDark)
        dest.writeString(backgroundDarkColorHex)
        dest.writeString(backgroundLightColorHex)
        // Booleans go out as 1 or 0, and the reader treats any non-zero int as true.
        dest.writeInt(if (isLoyaltyProgramUpdated) 1 else 0)
        dest.writeString(url)
        dest.writeInt(if (isDeletable) 1 else 0)
        if (details != null) {
            dest.writeInt(1)
            // Details writes its fields into this same parcel, so PromoCodeDetailsEntity.CREATOR
            // must read them at exactly this point.
            details.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PromoCodeEntity> = object : Parcelable.Creator<PromoCodeEntity> {
            override fun createFromParcel(source: Parcel): PromoCodeEntity {
                // A null in a field read with !! throws here, and valueOf throws on an enum name
                // that CouponType or CouponStatus does not have.
                return PromoCodeEntity(source.readString()!!,
                        if (source.readInt() != 0) CouponType.valueOf(source.readString()!!) else null,
                        CouponStatus.valueOf(source.readString()!!),
                        source.readString()!!,
                        source.readString()!!,
                        source.readString(),
                        source.readString()!!,
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readString(),
                        source.readInt() != 0,
                        source.readString(),
                        source.readInt() != 0,
                        if (source.readInt() != 0) PromoCodeDetailsEntity.CREATOR.createFromParcel(source) else null)
            }

            override fun newArray(size: Int): Array<PromoCodeEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
