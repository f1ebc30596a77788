/*
 * Promo card of fixed type TITLE_SUBTITLE that adds an optional subtitle to the base fields. Its
 * parcel layout is the base layout without the type, followed by the subtitle. The constructor and
 * writeToParcel must keep the same order, and its own CREATOR makes unparcelling yield this class.
 */
package com.zennomex.domain.entity.promocard

import android.os.Parcel
import android.os.Parcelable

import com.zennomex.api.entities.promocard.PromoCardType

data class PromoCardTitleSubtitleEntity(
    override val advTag: String?,
    override val background: PromoCardResourceEntity?,
    override val title: String,
    override val url: String?,
    override val isValidUrl: Boolean,
    val subTitle: String?
) : PromoCardRequiredEntity(advTag, background, title, PromoCardType.TITLE_SUBTITLE, url, isValidUrl) {

    /**
     * Reads the subtitle last because writeToParcel appends it after the shared fields.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) PromoCardResourceEntity.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(advTag)
        background?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeInt(if (isValidUrl) 1 else 0)
        // The subtitle is written after all the shared fields; any further field has to be
        // appended at the same position on both the write and read sides.
        parcel.writeString(subTitle)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PromoCardTitleSubtitleEntity> =
            object : Parcelable.Creator<PromoCardTitleSubtitleEntity> {
                override fun createFromParcel(parcel: Parcel): PromoCardTitleSubtitleEntity =
                    PromoCardTitleSubtitleEntity(parcel)

                override fun newArray(size: Int): Array<PromoCardTitleSubtitleEntity?> = arrayOfNulls(size)
            }
    }
}
