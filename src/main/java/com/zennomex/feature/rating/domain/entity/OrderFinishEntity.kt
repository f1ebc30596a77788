/*
 * Carries what is shown after an order finishes: an optional highlighted moment with light and
 * dark backgrounds, suggested tips, rating reasons grouped under integer keys, and three switches.
 * It travels between Android components as a hand-written Parcel. writeToParcel emits fields in a
 * fixed order, and the private Parcel constructors read them back in that same order. Each nested
 * type handles its own fields through its CREATOR. Lists are prefixed by their size and the
 * nullable moment by a 0/1 flag, so a change on either side must be mirrored on the other.
 */
package com.zennomex.feature.rating.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class OrderFinishEntity(
    val advantageMoment: AdvantageMoment?,
    val relevantTips: List<RelevantTip>,
    val ratingReasons: Map<Int, List<RatingReason>>,
    val trackingTipsEnabled: Boolean,
    val tipsEnabled: Boolean,
    val ratingEnabled: Boolean
) : Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes; a leading 0 means no moment, otherwise its
     * fields follow immediately.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else AdvantageMoment.CREATOR.createFromParcel(parcel),
        ArrayList<RelevantTip>().apply {
            // The count is read once, when the range is built, and then that many tips are decoded
            // one after another.
            for (i in 0 until parcel.readInt()) {
                add(RelevantTip.CREATOR.createFromParcel(parcel))
            }
        },
        LinkedHashMap<Int, List<RatingReason>>().apply {
            // A LinkedHashMap keeps entries in the order they were written; for example {3: [a,
            // b]} arrives as 1, 3, 2, a, b.
            for (i in 0 until parcel.readInt()) {
                // Kotlin evaluates arguments left to right, so the key is read before the list,
                // matching the write order of key, size, items.
                put(parcel.readInt(), ArrayList<RatingReason>().apply {
                    for (j in 0 until parcel.readInt()) {
                        add(RatingReason.CREATOR.createFromParcel(parcel))
                    }
                })
            }
        },
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes 1 and then the moment's fields when present, or a lone 0 when it is null.
        advantageMoment?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)

        dest.writeInt(relevantTips.size)
        relevantTips.forEach {
            it.writeToParcel(dest, flags)
        }

        // Each entry writes its key and list size even when the list is empty, in which case the
        // size is 0 and no reasons follow.
        dest.writeInt(ratingReasons.size)
        ratingReasons.forEach { (index, list) ->
            dest.writeInt(index)
            dest.writeInt(list.size)
            list.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        // Booleans are stored as 1 or 0 and restored by comparing against 0.
        dest.writeInt(if (trackingTipsEnabled) 1 else 0)
        dest.writeInt(if (tipsEnabled) 1 else 0)
        dest.writeInt(if (ratingEnabled) 1 else 0)
    }

    data class AdvantageMoment(
        val description: String,
        val image: String,
        val lightBackground: Int,
        val darkBackground: Int
    ) : Parcelable {

        fun pickBackground(isDarkThemeEnabled: Boolean) = if (isDarkThemeEnabled) {
            darkBackground
        } else {
            lightBackground
        }

        /**
         * The assertions throw on a null string, which writeToParcel does not produce because both
         * fields are non-null.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(description)
            parcel.writeString(image)
            parcel.writeInt(lightBackground)
            parcel.writeInt(darkBackground)
        }

        override fun describeContents(): Int = 0

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<AdvantageMoment> =
                object : Parcelable.Creator<AdvantageMoment> {
                    override fun createFromParcel(parcel: Parcel) = AdvantageMoment(parcel)

                    override fun newArray(size: Int): Array<AdvantageMoment?> =
                        arrayOfNulls(size)
                }
        }
    }

    data class RelevantTip(
        val amount: Int,
        val label: String,
        val description: String,
        val isRounding: Boolean
    ) : Parcelable {

        private constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(amount)
            dest.writeString(label)
            dest.writeString(description)
            dest.writeInt(if (isRounding) 1 else 0)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<RelevantTip> =
                object : Parcelable.Creator<RelevantTip> {
                    override fun createFromParcel(parcel: Parcel) = RelevantTip(parcel)

                    override fun newArray(size: Int): Array<RelevantTip?> = arrayOfNulls(size)
                }
        }
    }

    data class RatingReason(
        val id: Int,
        val label: String,
        val imageUrl: String?
    ) : Parcelable {

        /**
         * imageUrl is read without an assertion, so a null that was written comes back as null.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(id)
            dest.writeString(label)
            dest.writeString(imageUrl)
        }

        override fun describeContents(): Int = 0

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<RatingReason> =
                object : Parcelable.Creator<RatingReason> {
                    override fun createFromParcel(parcel: Parcel) = RatingReason(parcel)

                    override fun newArray(size: Int): Array<RatingReason?> = arrayOfNulls(size)
                }
        }
    }

    /**
     * Naming the companion CREATOR gives the outer class its static creator, which delegates to
     * the private Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<OrderFinishEntity> {

        override fun createFromParcel(parcel: Parcel) = OrderFinishEntity(parcel)

        override fun newArray(size: Int): Array<OrderFinishEntity?> = arrayOfNulls(size)
    }
}
