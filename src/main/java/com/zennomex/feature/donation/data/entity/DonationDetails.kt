/*
 * Holds the donation screen content: texts, advantages, foundations, legal links, preset donation
 * values and an optional subscription flag. The donation values carry the selection state.
 * selectPercent marks every value whose percent equals the argument as selected and clears all
 * others. getSelectedDonationValue returns the first selected value, or null when nothing matched.
 * For percents 5, 10 and 15, selectPercent(10) leaves only the middle entry selected. Each list is
 * written as a count followed by its items, and CREATOR reads them back in that order.
 */
package com.zennomex.feature.donation.data.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Сущность-информация о самом пожертвовании
 */
data class DonationDetails(
    /**
     * Заголовок экрана пожерствования
     */
    val description: String?,
    /**
     * Преимущества пожерствования
     */
    val advantagesDescription: String?,
    /**
     * Полный список преимущества пожертвования
     */
    val advantages: List<String>,
    /**
     * Список фондов, куда можно осуществить пожертвование
     */
    val foundations: List<FoundationEntity>,
    /**
     * Ссылки на юридическую информацию
     */
    val legalInfoLinks: List<LegalInfoLinkEntity>,
    /**
     * Список предустановленных значений пожертвований
     */
    val donations: List<DonationValue>,
    /**
     * Признак подписки
     */
    var isSubscription: Boolean?
) : Parcelable {

    /**
     * Получит текущую выбранную сумму пожертвования
     */
    fun getSelectedDonationValue(): DonationValue? = donations.firstOrNull { it.isSelected }

    /**
     * @param percent Выбрать сумму пожертвования
     */
    fun selectPercent(percent: Int) =
        donations.forEach { value -> value.isSelected = value.percent == percent }

    override fun describeContents(): Int = 0

    /**
     * The write order here must match createFromParcel field by field. Nested entities write their
     * fields inline with no type header.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(advantagesDescription)
        parcel.writeStringList(advantages)
        parcel.writeInt(foundations.size)
        foundations.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(legalInfoLinks.size)
        legalInfoLinks.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(donations.size)
        donations.forEach { it.writeToParcel(parcel, 0) }
        // A nullable Boolean takes two ints: a presence flag, then 1 or 0 for the value. Null
        // writes only the flag.
        if (isSubscription != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (isSubscription == true) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField @Suppress("unused")
        val CREATOR: Parcelable.Creator<DonationDetails> =
            object : Parcelable.Creator<DonationDetails> {
                // requireNotNull throws IllegalArgumentException if the advantages slot holds a
                // null list. Each List(...) first reads its count, then calls the item creator
                // that many times.
                override fun createFromParcel(parcel: Parcel) = DonationDetails(
                    description = parcel.readString(),
                    advantagesDescription = parcel.readString(),
                    advantages = requireNotNull(parcel.createStringArrayList()),
                    foundations = List(parcel.readInt()) { FoundationEntity.CREATOR.createFromParcel(parcel) },
                    legalInfoLinks = List(parcel.readInt()) { LegalInfoLinkEntity.CREATOR.createFromParcel(parcel) },
                    donations = List(parcel.readInt()) { DonationValue.CREATOR.createFromParcel(parcel) },
                    isSubscription = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
                )

                override fun newArray(size: Int) = arrayOfNulls<DonationDetails>(size)
            }
    }
}
