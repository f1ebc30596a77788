/*
 * Promo card whose type is fixed to TITLE. It passes that type to the base class but never writes
 * it to or reads it from a parcel. Its own writeToParcel and CREATOR replace the base ones, so
 * unparcelling yields this class.
 */
package com.zennomex.domain.entity.promocard

import android.os.Parcel
import android.os.Parcelable

import com.zennomex.api.entities.promocard.PromoCardType

data class PromoCardTitleEntity(
    override val advTag: String?,
    override val background: PromoCardResourceEntity?,
    override val title: String,
    override val url: String?,
    override val isValidUrl: Boolean
) : PromoCardRequiredEntity(advTag, background, title, PromoCardType.TITLE, url, isValidUrl) {

    /**
     * Order must match writeToParcel: tag, background flag and body, title, url, then the validity
     * flag.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) PromoCardResourceEntity.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0
    )

    /**
     * Does not call super and omits the type, so this layout can be read only by this class's
     * CREATOR, not the base one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(advTag)
        background?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeInt(if (isValidUrl) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PromoCardTitleEntity> = object : Parcelable.Creator<PromoCardTitleEntity> {
            override fun createFromParcel(parcel: Parcel): PromoCardTitleEntity = PromoCardTitleEntity(parcel)

            override fun newArray(size: Int): Array<PromoCardTitleEntity?> = arrayOfNulls(size)
        }
    }
}
