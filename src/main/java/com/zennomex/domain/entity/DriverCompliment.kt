/*
 * Describes one compliment category for a driver: its count, icon type, and light and dark
 * background colours. It implements Parcelable by hand, so it can be passed in Android bundles and
 * intents.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class DriverCompliment(
    val title: String,
    val count: Int,
    val imageType: ImageType,
    val backgroundColor: String,
    val backgroundColorDark: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is the wire format, so createFromParcel must read the same five values in
     * the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(count)
        // The enum is written as its constant name and restored with valueOf.
        parcel.writeString(imageType.name)
        parcel.writeString(backgroundColor)
        parcel.writeString(backgroundColorDark)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DriverCompliment> = object : Parcelable.Creator<DriverCompliment> {
            override fun newArray(size: Int): Array<DriverCompliment?> {
                return arrayOfNulls(size)
            }

            // valueOf throws IllegalArgumentException if the stored name no longer matches any
            // ImageType constant.
            override fun createFromParcel(`in`: Parcel): DriverCompliment {
                return DriverCompliment(
                    `in`.readString(), `in`.readInt(), ImageType.valueOf(`in`.readString()),
                    `in`.readString(), `in`.readString()
                )
            }
        }
    }

    enum class ImageType {
        CLEAN_INTERIOR, KNOWS_CITY, PLEASANT_COMMUNICATION, COMFORT_TRIP
    }
}
