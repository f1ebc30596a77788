/*
 * Holds the data for one promo card and converts it to and from an Android Parcel. writeToParcel
 * writes the fields in a fixed order, and Creator reads them back in that same order, so adding or
 * reordering a field means changing both. The optional details are written as a 1 or 0 presence
 * flag, followed by the nested content only when the flag is 1.
 */
package com.zennomex.domain.entity.promocard

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.domain.entity.AdvTagType

data class PromoCardV2Entity(
    val advTag: AdvTagType,
    val backgroundDarkColor: Int,
    val backgroundLightColor: Int,
    val description: String,
    val infoText: String?,
    val imageUrl: String?,
    val imageUrlDark: String?,
    val url: String?,
    val details: PromoCardV2DetailsEntity?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(advTag, flags)
        parcel.writeInt(backgroundDarkColor)
        parcel.writeInt(backgroundLightColor)
        parcel.writeString(description)
        parcel.writeString(infoText)
        parcel.writeString(imageUrl)
        parcel.writeString(imageUrlDark)
        parcel.writeString(url)
        if (details != null) {
            parcel.writeInt(1)
            // The nested details are written with flags 0 rather than the caller's flags. Its
            // reader must consume exactly what it wrote, or the fields that follow go out of step.
            details.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PromoCardV2Entity> {
        override fun createFromParcel(parcel: Parcel): PromoCardV2Entity {
            return PromoCardV2Entity(
                advTag = parcel.readParcelable<AdvTagType>(PromoCardV2Entity::class.java.classLoader)!!,
                backgroundDarkColor = parcel.readInt(),
                backgroundLightColor = parcel.readInt(),
                description = parcel.readString()!!,
                infoText = parcel.readString(),
                imageUrl = parcel.readString(),
                imageUrlDark = parcel.readString(),
                url = parcel.readString(),
                details = if (parcel.readInt() != 0) PromoCardV2DetailsEntity.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<PromoCardV2Entity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PromoCardV2Entity> = Creator()
    }
}
