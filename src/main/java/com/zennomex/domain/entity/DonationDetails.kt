/*
 * Holds a donation offer: texts, advantage lines, foundations, legal links and the selectable
 * donation values. It copies all of this through an Android Parcel and back in one fixed field
 * order. Which donation is chosen is kept in each DonationValue's mutable isSelected flag;
 * setDonationPercentSelection writes those flags and selectedDonation reads them.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class DonationDetails(
    val description: String?,
    val advantagesDescription: String?,
    val advantages: List<String>,
    val foundations: List<FoundationEntity>,
    val legalInfoLinks: List<LegalInfoLinkEntity>,
    val donations: List<DonationValue>,
    var isSubscription: Boolean?
) : Parcelable {

    /**
     * Scans in list order and returns the first value with isSelected set, or null when the list
     * is empty or nothing is selected.
     */
    val selectedDonation: DonationValue?
        get() {
            for (value in donations) {
                if (value.isSelected) {
                    return value
                }
            }
            return null
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(advantagesDescription)
        parcel.writeStringList(advantages)
        // Each list is written as its size and then its items, so the reader knows how many items
        // to read before the next field.
        parcel.writeInt(foundations.size)
        for (entity in foundations) {
            entity.writeToParcel(parcel, 0)
        }
        parcel.writeInt(legalInfoLinks.size)
        for (entity in legalInfoLinks) {
            entity.writeToParcel(parcel, 0)
        }
        parcel.writeInt(donations.size)
        for (value in donations) {
            value.writeToParcel(parcel, 0)
        }
        // Copied to a local so the smart cast to Boolean works on the var. Null is written as 0
        // alone; true is written as 1, 1 and false as 1, 0.
        val isSubscription = this.isSubscription
        if (isSubscription != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isSubscription) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * Selects every value whose percent matches and clears all others. With values 5, 10 and 15,
     * an argument of 10 leaves only the 10 entry selected. A percent with no match clears every
     * selection.
     */
    fun setDonationPercentSelection(percent: Int) {
        for (value in donations) {
            value.isSelected = value.percent == percent
        }
    }

    class Creator : Parcelable.Creator<DonationDetails> {
        override fun createFromParcel(parcel: Parcel): DonationDetails {
            val description = parcel.readString()
            val advantagesDescription = parcel.readString()
            val advantages = parcel.createStringArrayList()
            val foundationsSize = parcel.readInt()
            val foundations = ArrayList<FoundationEntity>(foundationsSize)
            for (i in 0 until foundationsSize) {
                foundations.add(FoundationEntity.CREATOR.createFromParcel(parcel))
            }
            val legalInfoLinksSize = parcel.readInt()
            val legalInfoLinks = ArrayList<LegalInfoLinkEntity>(legalInfoLinksSize)
            for (i in 0 until legalInfoLinksSize) {
                legalInfoLinks.add(LegalInfoLinkEntity.CREATOR.createFromParcel(parcel))
            }
            val donationsSize = parcel.readInt()
            val donations = ArrayList<DonationValue>(donationsSize)
            for (i in 0 until donationsSize) {
                donations.add(DonationValue.CREATOR.createFromParcel(parcel))
            }
            return DonationDetails(
                description = description,
                advantagesDescription = advantagesDescription,
                advantages = advantages,
                foundations = foundations,
                legalInfoLinks = legalInfoLinks,
                donations = donations,
                isSubscription = parcel.readInt().takeIf { it != 0 }?.let {
                    parcel.readInt() != 0
                }
            )
        }

        override fun newArray(size: Int): Array<DonationDetails?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
