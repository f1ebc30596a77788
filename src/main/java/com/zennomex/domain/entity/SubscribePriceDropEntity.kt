/*
 * Describes a price-drop subscription, its timing and display texts, and moves it through
 * Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field order. Each
 * nullable field is preceded by an int flag, 0 for null and 1 for present, so the reader knows
 * whether to consume a value after it.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.TimeUnit

data class SubscribePriceDropEntity(
    val id: String?,
    val success: Boolean?,
    val timeStart: Long?,
    val timeEnd: Long?,
    val totalTime: Long,
    val isActive: Boolean,
    val title: String,
    val subTitleOn: String,
    val subTitleOff: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Treats totalTime as seconds; the conversion truncates, so 90 gives 1 and 59 gives 0.
     */
    val totalTimeInMinutes
        get() = TimeUnit.SECONDS.toMinutes(totalTime)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            success?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: run {
                writeInt(0)
            }
            // A present timestamp takes an int flag plus a long, and a null one takes only the int
            // flag.
            timeStart?.let {
                writeInt(1)
                writeLong(it)
            } ?: run {
                writeInt(0)
            }
            timeEnd?.let {
                writeInt(1)
                writeLong(it)
            } ?: run {
                writeInt(0)
            }
            writeLong(totalTime)
            writeInt(if (isActive) 1 else 0)
            writeString(title)
            writeString(subTitleOn)
            writeString(subTitleOff)
        }
    }

    companion object {
        @JvmField

        val CREATOR = object : Parcelable.Creator<SubscribePriceDropEntity> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // The three trailing strings are read with !!, so a parcel holding null for title
                // or either subtitle throws here.
                SubscribePriceDropEntity(
                    readString(),
                    readInt().let { if (it == 0) null else readInt() != 0 },
                    readInt().let { if (it == 0) null else readLong() },
                    readInt().let { if (it == 0) null else readLong() },
                    readLong(),
                    readInt() != 0,
                    readString()!!,
                    readString()!!,
                    readString()!!
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<SubscribePriceDropEntity>(size)
        }
    }
}
