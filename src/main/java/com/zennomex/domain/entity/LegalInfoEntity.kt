/*
 * Carries a list of legal-info links through an Android Parcel. It writes the link count followed
 * by each link in order, so the Creator can read the same count back and rebuild the list in the
 * same sequence.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class LegalInfoEntity(val legalInfoLinks: List<LegalInfoLinkEntity>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(legalInfoLinks.size)
        legalInfoLinks.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    class Creator : Parcelable.Creator<LegalInfoEntity> {

        override fun createFromParcel(parcel: Parcel): LegalInfoEntity {
            val legalInfoLinks = ArrayList<LegalInfoLinkEntity>()
            // Reads the count first, then hands each link to LegalInfoLinkEntity's creator in
            // turn; an empty list round-trips as a single zero.
            repeat(parcel.readInt()) { legalInfoLinks.add(LegalInfoLinkEntity.CREATOR.createFromParcel(parcel)) }
            return LegalInfoEntity(legalInfoLinks)
        }

        override fun newArray(size: Int): Array<LegalInfoEntity?> =
                arrayOfNulls(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<LegalInfoEntity> = Creator()
    }
}
