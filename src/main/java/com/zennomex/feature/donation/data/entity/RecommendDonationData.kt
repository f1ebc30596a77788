/*
 * Holds the rounding recommendation banner state: optional banner text, the amount rounded so far,
 * the user's current percent and an optional subscription flag. It is parcelled as a string, two
 * ints, then the nullable Boolean as a presence flag plus its value.
 */
package com.zennomex.feature.donation.data.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Рекомендательный баннер с округлением при оплате поездки
 */
data class RecommendDonationData(
    /**
     * Описание для баннера рекомендации округления пожерствования
     */
    val bannerDescription: String?,
    /**
     * Сколько округлило на данный момент
     */
    val donation: Int,
    /**
     * Текущий процент у пользователя
     */
    val currentPercent: Int,
    /**
     * Подписка на округление
     */
    var isSubscription: Boolean?
) : Parcelable {

    /**
     * When isSubscription is false the tail is 1, 0, and when it is null the tail is only 0. The
     * second readInt therefore runs only when the flag is nonzero.
     */
    constructor(parcel: Parcel) : this(
        bannerDescription = parcel.readString(),
        donation = parcel.readInt(),
        currentPercent = parcel.readInt(),
        isSubscription = if (parcel.readInt() != 0) parcel.readInt() != 0 else null
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bannerDescription)
        parcel.writeInt(donation)
        parcel.writeInt(currentPercent)
        // The local copy lets the mutable property smart-cast to Boolean for the value write.
        val subscription = isSubscription
        if (subscription != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (subscription) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField @Suppress("unused")
        val CREATOR: Parcelable.Creator<RecommendDonationData> =
            object : Parcelable.Creator<RecommendDonationData> {
                override fun createFromParcel(parcel: Parcel) = RecommendDonationData(parcel)
                override fun newArray(size: Int) = arrayOfNulls<RecommendDonationData>(size)
            }
    }
}
