/*
 * Holds a driver's and car's details for an order and flattens them into an Android Parcel.
 * writeToParcel writes the fields in declaration order and the Parcel constructor reads them back
 * in that same order, so the two must always change together. The compliments list is stored as a
 * count followed by each item. CREATOR is what the platform calls to rebuild instances.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable

data class DriverInfoEntity(
        val id: String,
        val orderId: String,
        val name: String,
        val carMark: String,
        val carModel: String,
        val carColor: String,
        val carColorCode: String,
        val carNumber: String,
        val carMarkModelRus: String,
        val phone: String,
        val carType: String,
        val carrierName: String,
        val carrierInn: String,
        val isDeafMute: Boolean,
        val photoLink: String,
        val carTitleColorCode: String,
        val driverCompliments: List<DriverCompliment>,
        val aboutDriver: String
) : Parcelable {

    /**
     * Values are read by position, so a field added or moved here without the same change in
     * writeToParcel shifts every later read.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            0 != source.readInt(),
            source.readString(),
            source.readString(),
            mutableListOf<DriverCompliment>().apply {
                // The size written by writeToParcel tells how many compliments follow; zero or a
                // negative count reads none.
                val complimentsCount = source.readInt()
                // Runs complimentsCount times; for example, 3 gives i = 3, 2, 1 and three reads.
                for (i in complimentsCount downTo 1) {
                    add(DriverCompliment.CREATOR.createFromParcel(source))
                }
            },
            source.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(id)
        writeString(orderId)
        writeString(name)
        writeString(carMark)
        writeString(carModel)
        writeString(carColor)
        writeString(carColorCode)
        writeString(carNumber)
        writeString(carMarkModelRus)
        writeString(phone)
        writeString(carType)
        writeString(carrierName)
        writeString(carrierInn)
        // The Boolean is stored as an Int, and the reader treats any nonzero value as true.
        writeInt((if (isDeafMute) 1 else 0))
        writeString(photoLink)
        writeString(carTitleColorCode)
        // The size goes first so the reader knows where the list ends and aboutDriver begins.
        writeInt(driverCompliments.size)
        driverCompliments.forEach { it.writeToParcel(this, 0) }
        writeString(aboutDriver)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DriverInfoEntity> = object : Parcelable.Creator<DriverInfoEntity> {
            override fun createFromParcel(source: Parcel): DriverInfoEntity = DriverInfoEntity(source)
            override fun newArray(size: Int): Array<DriverInfoEntity?> = arrayOfNulls(size)
        }
    }
}
