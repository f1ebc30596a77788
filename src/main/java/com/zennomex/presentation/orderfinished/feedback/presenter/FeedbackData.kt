/*
 * Holds the tip data, the feedback reasons grouped by rating, and a gift flag, and writes itself
 * to and reads itself from a Parcel by hand. getReasons and hasReasons look up one rating and
 * treat a missing rating as an empty list. writeToParcel and createFromParcel must use the same
 * field order: tips, map size, then for each entry the rating, its item count and its items, then
 * the gift flag.
 */
package com.zennomex.presentation.orderfinished.feedback.presenter

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.domain.entity.FeedbackItem
import com.zennomex.feature.rating.domain.entity.TipsData

data class FeedbackData(
    val tipsData: TipsData,
    private val orderRatingReasons: Map<Int, List<FeedbackItem>>,
    private val isGiftAvailable: Boolean
) : Parcelable {

    fun getReasons(rating: Int): List<FeedbackItem> =
        orderRatingReasons[rating].orEmpty()

    fun hasReasons(rating: Int): Boolean =
        orderRatingReasons[rating].orEmpty().isNotEmpty()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(tipsData, flags)
        // The entry count comes first so the reader knows how many entries follow. For example,
        // {4: [a, b]} is written as 1, 4, 2, a, b.
        dest.writeInt(orderRatingReasons.size)
        for ((rating, reasons) in orderRatingReasons) {
            dest.writeInt(rating)
            dest.writeInt(reasons.size)
            for (item in reasons) {
                item.writeToParcel(dest, flags)
            }
        }
        dest.writeInt(if (isGiftAvailable) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<FeedbackData> {

        override fun createFromParcel(parcel: Parcel): FeedbackData {
            val tipsData = parcel.readParcelable<TipsData>(FeedbackData::class.java.classLoader)

            val reasonsCount = parcel.readInt()
            // LinkedHashMap keeps the entries in the order they were written.
            val reasons = LinkedHashMap<Int, List<FeedbackItem>>(reasonsCount)

            for (i in 0 until reasonsCount) {
                val key = parcel.readInt()
                val itemsCount = parcel.readInt()
                val value = ArrayList<FeedbackItem>(itemsCount)
                for (j in 0 until itemsCount) {
                    value.add(FeedbackItem.CREATOR.createFromParcel(parcel))
                }
                reasons[key] = value
            }

            // Any nonzero value reads as true, which matches the 1 or 0 that was written.
            val isGiftAvailable = parcel.readInt() != 0
            // If the parcel held null for the tips, this throws NullPointerException.
            return FeedbackData(tipsData!!, reasons, isGiftAvailable)
        }

        override fun newArray(size: Int): Array<FeedbackData?> {
            return arrayOfNulls(size)
        }
    }
}
