/*
 * Wraps a list of legal links, parcelled as the link count followed by each link's title and link
 * strings.
 */
package com.zennomex.feature.donation.data.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Юридическая информация для пожертвований
 */
data class LegalInfoEntity(
    /**
     * @see LegalInfoLinkEntity
     */
    val legalInfoLinks: List<LegalInfoLinkEntity>
) : Parcelable {

    /**
     * Calls the link creator as many times as the leading count says. A count of zero gives an
     * empty list.
     */
    constructor(parcel: Parcel) : this(
        List(parcel.readInt()) { LegalInfoLinkEntity.CREATOR.createFromParcel(parcel) }
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(legalInfoLinks.size)
        legalInfoLinks.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object {
        @JvmField @Suppress("unused")
        val CREATOR: Parcelable.Creator<LegalInfoEntity> =
            object : Parcelable.Creator<LegalInfoEntity> {
                override fun createFromParcel(parcel: Parcel) = LegalInfoEntity(parcel)
                override fun newArray(size: Int) = arrayOfNulls<LegalInfoEntity>(size)
            }
    }
}
