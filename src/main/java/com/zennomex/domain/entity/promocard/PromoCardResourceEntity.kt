/*
 * Describes a card background or icon as a known local drawable through ResourceId, a URL with its
 * validity flag, or both. It is parcelled on its own and also nested inside card parcels, where
 * the card writes a presence flag before delegating to writeToParcel here.
 */
package com.zennomex.domain.entity.promocard

import android.os.Parcel
import android.os.Parcelable

import com.zennomex.R

data class PromoCardResourceEntity(
    val resourceId: ResourceId?,
    val url: String?,
    val isValidUrl: Boolean
) : Parcelable {

    /**
     * Reads the presence flag, then the enum name only when the flag is nonzero, then the url and
     * the validity flag, matching writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) ResourceId.valueOf(parcel.readString()) else null,
        parcel.readString(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The constant's name, not its value string, goes into the parcel, because the constructor
        // restores it with valueOf.
        resourceId?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: parcel.writeInt(0)

        parcel.writeString(url)
        parcel.writeInt(if (isValidUrl) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field, which Android's
     * Parcelable lookup requires.
     */
    companion object CREATOR : Parcelable.Creator<PromoCardResourceEntity> {
        override fun createFromParcel(parcel: Parcel): PromoCardResourceEntity {
            return PromoCardResourceEntity(parcel)
        }

        override fun newArray(size: Int): Array<PromoCardResourceEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each constant has two keys: the name, used in parcels, and value, used by parseFromString.
     * They can differ, as with TITLE_SUBTITLE_ICON, whose value is "violet_background".
     */
    enum class ResourceId(val value: String, val drawableRes: Int) {
        ORANGE_BACKGROUND("orange_background", R.drawable.bg_promo_card_orange),
        TITLE_SUBTITLE_ICON("violet_background", R.drawable.bg_promo_card_violet),
        RED_BACKGROUND("red_background", R.drawable.bg_promo_card_red),
        BONUS_ICON("bonus_icon", R.drawable.ic_promo_card_bonus),
        COMBO_ICON("combo_icon", R.drawable.ic_sale_white);

        companion object {
            @JvmStatic
            fun parseFromString(s: String?): ResourceId? {
                for (r in ResourceId.values()) {
                    if (s == r.value) {
                        return r
                    }
                }
                return null
            }
        }
    }
}
