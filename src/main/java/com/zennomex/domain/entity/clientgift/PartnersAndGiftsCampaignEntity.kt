/*
 * Pairs a list of partners with campaign rules for passing through a Parcel. Each partner is
 * written inline with its own writeToParcel, with no class marker. Reading therefore calls
 * PartnerEntity.createFromParcel directly, then reads the rules last.
 */
package com.zennomex.domain.entity.clientgift

import android.os.Parcel
import android.os.Parcelable

data class PartnersAndGiftsCampaignEntity(
    val partners: List<PartnerEntity>,
    val campaignRulesEntity: CampaignRulesEntity
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(partners.size)
            partners.forEach {
                // Writes inline with flags 0, so no class name is written and the reader must know
                // the type.
                it.writeToParcel(this, 0)
            }
            campaignRulesEntity.writeToParcel(this, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<PartnersAndGiftsCampaignEntity> {
        override fun createFromParcel(parcel: Parcel): PartnersAndGiftsCampaignEntity {
            val partnersSize = parcel.readInt()

            val partners = ArrayList<PartnerEntity>(partnersSize).apply {
                repeat(partnersSize) {
                    add(PartnerEntity.createFromParcel(parcel))
                }
            }
            // The rules are read only after every partner, which matches the write order.
            val campaignRulesEntity = CampaignRulesEntity.CREATOR.createFromParcel(parcel)
            return PartnersAndGiftsCampaignEntity(partners, campaignRulesEntity)
        }

        override fun newArray(size: Int): Array<PartnersAndGiftsCampaignEntity?> = arrayOfNulls(size)
    }
}
