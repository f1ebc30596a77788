/*
 * Serializes a progress bar description, three timestamps plus an ordered list of steps, through
 * an Android Parcel. The list is flattened as a count followed by each Step's own fields.
 * createFromParcel reverses this by reading the count and calling Step.CREATOR that many times.
 * Both creators depend on reads mirroring writes field for field.
 */
package com.zennomex.entity

import android.os.Parcel
import android.os.Parcelable

data class DriverSearchProgressBarEntity(
    val shimmerStartTimeSeconds: Long,
    val startTimeUnixTime: Long,
    val endTimeUnixTime: Long,
    val steps: List<Step>
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(shimmerStartTimeSeconds)
            writeLong(startTimeUnixTime)
            writeLong(endTimeUnixTime)
            // The size is written first so the reader knows how many Step records follow; an empty
            // list writes just 0.
            writeInt(steps.size)
            steps.forEach {
                // Step's writeToParcel ignores flags, so 0 is passed; each step adds one int and
                // one long.
                it.writeToParcel(parcel, 0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = DriverSearchProgressBarCreator()
    }

    class DriverSearchProgressBarCreator : Parcelable.Creator<DriverSearchProgressBarEntity> {
        override fun createFromParcel(parcel: Parcel): DriverSearchProgressBarEntity {
            return DriverSearchProgressBarEntity(
                shimmerStartTimeSeconds = parcel.readLong(),
                startTimeUnixTime = parcel.readLong(),
                endTimeUnixTime = parcel.readLong(),
                steps = mutableListOf<Step>().apply {
                    // For example, a count of 2 consumes two int-plus-long pairs and leaves the
                    // parcel positioned after the last step.
                    repeat(parcel.readInt()) {
                        add(Step.CREATOR.createFromParcel(parcel))

                    }
                }
            )
        }

        override fun newArray(size: Int): Array<DriverSearchProgressBarEntity?> {
            return arrayOfNulls(size)
        }
    }

    data class Step(val percent: Int, val timeSeconds: Long
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeInt(percent)
                writeLong(timeSeconds)
            }
        }

        companion object {
            @JvmField
            val CREATOR = StepCreator()
        }

        class StepCreator : Parcelable.Creator<Step> {
            override fun createFromParcel(parcel: Parcel): Step {
                return Step(
                    percent = parcel.readInt(),
                    timeSeconds = parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<Step?> {
                return arrayOfNulls<Step>(size)
            }
        }
    }

}
