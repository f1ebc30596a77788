/*
 * Bundles rating tags, a comment length limit and the positive and negative RatingValue into one
 * Parcel. Each nested object is written inline through its own writeToParcel, so createFromParcel
 * must rebuild them with the matching CREATORs in exactly the same order.
 */
package com.zennomex.feature.scooters.domain.entity.rating

import android.os.Parcel
import android.os.Parcelable

data class ScooterRatingInfo(
    val ratingTags: List<ScooterRatingTag>,
    val commentSymbolsLimit: Int,
    val positiveRatingValue: RatingValue,
    val negativeRatingValue: RatingValue
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count prefix tells the reader how many tags to read; for two tags the parcel holds
        // 2, six tag strings, the limit, then two rating blocks.
        parcel.writeInt(ratingTags.size)
        ratingTags.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(commentSymbolsLimit)
        positiveRatingValue.writeToParcel(parcel, 0)
        negativeRatingValue.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScooterRatingInfo> {
        override fun createFromParcel(parcel: Parcel): ScooterRatingInfo {
            val tagsSize = parcel.readInt()
            return ScooterRatingInfo(
                ArrayList<ScooterRatingTag>(tagsSize).apply {
                    repeat(tagsSize) {
                        add(ScooterRatingTag.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readInt(),
                RatingValue.CREATOR.createFromParcel(parcel),
                RatingValue.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ScooterRatingInfo?> {
            return arrayOfNulls(size)
        }
    }
}
