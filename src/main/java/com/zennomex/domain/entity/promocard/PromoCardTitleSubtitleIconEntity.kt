/*
 * Holds the same field set as the title-subtitle-icon card (advTag, background, title, url,
 * isValidUrl, subTitle and icon) and reports PromoCardType.TITLE_SUBTITLE_ICON to its parent.
 * Parcelling is matched by position: each value writeToParcel appends is taken back at the same
 * step by CREATOR, and no field names or version are stored.
 */
package com.zennomex.domain.entity.promocard

import android.os.Parcel
import android.os.Parcelable

import com.zennomex.api.entities.promocard.PromoCardType

data class PromoCardTitleSubtitleIconEntity(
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
        if (background != null) {
            parcel.writeInt(1)
            background.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Every later read depends on this position, so moving title after url would make the
        // reader take url as title and shift all remaining fields.
        parcel.writeString(title)
        parcel.writeString(url)
        parcel.writeInt(if (isValidUrl) 1 else 0)
        parcel.writeString(subTitle)
        // An icon is written as marker 1 followed by its own parcel data, or as marker 0 alone;
        // when the reader sees 0 it yields null and consumes no further bytes.
        if (icon != null) {
            parcel.writeInt(1)
            icon.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PromoCardTitleSubtitleIconEntity> {
            override fun createFromParcel(parcel: Parcel) =
                PromoCardTitleSubtitleIconEntity(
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

            override fun newArray(size: Int): Array<PromoCardTitleSubtitleIconEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
