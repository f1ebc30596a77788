/*
 * Carries an order id and an optional rating as a Parcelable, stored in a Bundle under one fixed
 * key. writeToParcel writes the id, then a presence flag and, only when the rating is present, the
 * rating itself. createFromParcel reads the values back in that same order, so the two methods
 * must change together.
 */
package com.zennomex.feature.rating.presentation.entity.rating

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf

data class RatingResultEntity(
    val orderId: Long,
    val rating: Int?,
) : Parcelable {

    fun toBundle(): Bundle = bundleOf(
        EXTRA_RATING_RESULT to this
    )

    companion object CREATOR : Parcelable.Creator<RatingResultEntity> {
        private const val EXTRA_RATING_RESULT = "rating_result"

        override fun createFromParcel(parcel: Parcel) = RatingResultEntity(
            orderId = parcel.readLong(),
            rating = when (parcel.readInt()) {
                // A flag of 0 means no rating follows, and any other flag means the next int is
                // the rating. For example, rating 4 is written as id, 1, 4, and a null rating as
                // id, 0.
                0 -> null
                else -> parcel.readInt()
            }
        )

        override fun newArray(size: Int): Array<RatingResultEntity?> = arrayOfNulls(size)

        // Returns null when the bundle holds nothing under the key.
        fun fromBundle(bundle: Bundle): RatingResultEntity? {
            return bundle.getParcelable(EXTRA_RATING_RESULT)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(orderId)
        when (val rating = rating) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(rating)
            }
        }
    }
}
