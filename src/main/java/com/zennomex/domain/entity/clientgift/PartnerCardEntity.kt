/*
 * Bundles the partners, the unopened gift strings and the campaign rules for the gift tab, and
 * parcels them in a fixed order. The order is a partner count, each partner written inline, then
 * the string list, then the rules. createFromParcel reads them back in that same order, so
 * changing either side alone breaks the other.
 */
package com.zennomex.domain.entity.clientgift

import android.os.Parcel
import android.os.Parcelable

/***
 * Карточка нужна для реализации таба подарков на странице клиентских подарков
 */
data class PartnerCardEntity(
    val partners: List<PartnerEntity>,
    val unopenedGifts: List<String>,
    val rulesEntity: CampaignRulesEntity
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PartnerCardEntity> {
            override fun createFromParcel(source: Parcel): PartnerCardEntity {
                // The count written by writeToParcel sizes the list and drives the loop. For
                // example, 3 reads three partners, and 0 skips straight to the string list.
                var size = source.readInt()
                val partners = ArrayList<PartnerEntity>(size)
                while (size != 0) {
                    partners.add(PartnerEntity.CREATOR.createFromParcel(source))
                    --size
                }
                val unopenedGifts = source.createStringArrayList()!!
                val rulesEntity = CampaignRulesEntity.CREATOR.createFromParcel(source)
                return PartnerCardEntity(partners, unopenedGifts, rulesEntity)
            }

            override fun newArray(size: Int): Array<PartnerCardEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(partners.size)
        for (it in partners) {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeStringList(unopenedGifts)
        rulesEntity.writeToParcel(parcel, 0)
    }
}
