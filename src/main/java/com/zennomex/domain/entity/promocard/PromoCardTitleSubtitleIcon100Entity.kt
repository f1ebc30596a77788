/*
 * Carries a promo card's title, optional subtitle and optional icon on top of the shared required
 * fields, tagged with PromoCardType.TITLE_SUBTITLE_ICON, and moves it across an Android Parcel.
 * writeToParcel emits fields in a fixed order and CREATOR.createFromParcel reads them back in that
 * same order, so the two must change together.
 */
package com.zennomex.domain.entity.promocard

import android.os.Parcel
import android.os.Parcelable

import com.zennomex.api.entities.promocard.PromoCardType

data class PromoCardTitleSubtitleIcon100Entity(
    override val advTag: String?,
    override val background: PromoCardResourceEntity?,
    override val title: String,
    override val url: String?,
    override val isValidUrl: Boolean,
    val subTitle: String?,
    val icon: PromoCardResourceEntity?
) : PromoCardRequiredEntity(
    advTag,
    background,
    title,
    PromoCardType.TITLE_SUBTITLE_ICON,
    url,
    isValidUrl
) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(advTag)
        // A nullable nested resource gets a 1/0 presence marker first, and the reader checks it
        // before calling PromoCardResourceEntity.CREATOR, so a null background costs one int and
        // no payload.
        if (background != null) {
            parcel.writeInt(1)
            background.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
        parcel.writeString(url)
        // Booleans travel as ints: true becomes 1, and reading treats any nonzero value as true.
        parcel.writeInt(if (isValidUrl) 1 else 0)
        parcel.writeString(subTitle)
        if (icon != null) {
            parcel.writeInt(1)
            icon.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PromoCardTitleSubtitleIcon100Entity> {
            // Reads run in write order, and title is forced non-null, so a parcel holding a null
            // title throws NullPointerException here.
            override fun createFromParcel(parcel: Parcel) =
                PromoCardTitleSubtitleIcon100Entity(
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        PromoCardResourceEntity.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        PromoCardResourceEntity.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    })

            override fun newArray(size: Int): Array<PromoCardTitleSubtitleIcon100Entity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
