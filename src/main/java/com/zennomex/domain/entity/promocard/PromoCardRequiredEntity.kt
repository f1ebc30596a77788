/*
 * Holds the fields every typed promo card carries and makes them Parcelable so cards can travel in
 * Android parcels. The parcel constructor must read the fields in exactly the order writeToParcel
 * writes them, with an int flag in front of the optional background. The subclasses shown override
 * writeToParcel with their own layout and their own CREATOR.
 */
package com.zennomex.domain.entity.promocard

import android.os.Parcel
import android.os.Parcelable

import com.zennomex.api.entities.promocard.PromoCardType

/**
 * Базовая сущность промо-карточки
 */
open class PromoCardRequiredEntity(
    open val advTag: String?,
    open val background: PromoCardResourceEntity?,
    open val title: String,
    open val type: PromoCardType,
    open val url: String?,
    open val isValidUrl: Boolean
) : PromoCardEntity(), Parcelable {

    /**
     * True only when advTag equals "bonus" exactly (case-sensitive); a null tag gives false, and
     * isReferralCard works the same way with "referral".
     */
    val isBonusCard: Boolean
        get() = advTag == BONUS_ADV_TAG

    val isReferralCard: Boolean
        get() = advTag == REFERRAL_ADV_TAG

    /**
     * Mirrors writeToParcel field by field; a null title or type name makes the non-null assertion
     * throw, and valueOf throws for a name that matches no PromoCardType constant.
     */
    protected constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) PromoCardResourceEntity.CREATOR.createFromParcel(parcel) else null,
        parcel.readString()!!,
        PromoCardType.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(advTag)
        // Writes 1 followed by the background's own fields, or just 0, so the reader knows whether
        // to call the resource CREATOR.
        background?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(title)
        // The type is stored by constant name and restored with valueOf.
        parcel.writeString(type.name)
        parcel.writeString(url)
        parcel.writeInt(if (isValidUrl) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        private const val BONUS_ADV_TAG = "bonus"
        private const val REFERRAL_ADV_TAG = "referral"

        @JvmField
        val CREATOR: Parcelable.Creator<PromoCardRequiredEntity> = object : Parcelable.Creator<PromoCardRequiredEntity> {
            override fun createFromParcel(parcel: Parcel): PromoCardRequiredEntity = PromoCardRequiredEntity(parcel)

            override fun newArray(size: Int): Array<PromoCardRequiredEntity?> = arrayOfNulls(size)
        }
    }
}
