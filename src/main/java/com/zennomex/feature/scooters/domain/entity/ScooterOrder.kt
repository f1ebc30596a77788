package com.zennomex.feature.scooters.domain.entity

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng
import com.zennomex.modules.scooters.data.network.model.ScooterLockType
import com.zennomex.modules.scooters.data.network.model.ScooterOrderStatus

/**
 * Wrapper model with information needed to render and dialog or
 * screen layout currently booked scooter.
 *
 * @property  id                       scooter id.
 * @property  model                    scooter model name.
 * @property  batteryPercent           scooter charge level.
 * @property  imageUrl                 scooter image url.
 * @property  priceDetails             scooter price details.
 * @property  status                   scooter order status.
 * @property  bookingTimeout           booking timeout.
 * @property  bookingIntervalSeconds   one tick interval in seconds.
 * @property  latLng                   scooter current coordinates.
 * @property  startRentTimestamp       start rent timestamp.
 * @property  currentPrice             current rent price.
 * @property  scooterLockCode          lock code for the scooter, may be null.
 * @property  scooterLockType          lock type for the scooter.
 */
data class ScooterOrder(
    val id: String,
    val model: String,
    val batteryPercent: Double,
    val imageUrl: String?,
    val priceDetails: ScooterPriceDetails,
    val status: ScooterOrderStatus,
    val bookingTimeout: Int,
    private val bookingSeconds: Int,
    val bookingIntervalSeconds: Int,
    val latLng: LatLng,
    val startRentTimestamp: Long?,
    val currentPrice: Float?,
    val scooterLockCode: String?,
    val scooterLockType: ScooterLockType
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the argument order in createFromParcel, including the private
     * bookingSeconds between bookingTimeout and bookingIntervalSeconds.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(model)
            writeDouble(batteryPercent)
            writeString(imageUrl)
            priceDetails.writeToParcel(this, 0)
            // Enums are stored by name, so renaming a ScooterOrderStatus or ScooterLockType
            // constant breaks valueOf when reading.
            writeString(status.name)
            writeInt(bookingTimeout)
            writeInt(bookingSeconds)
            writeInt(bookingIntervalSeconds)
            writeParcelable(latLng, flags)
            // Nullable primitives are written as a 1/0 presence flag, with the value following
            // only when the flag is 1. For example, a null price writes just 0, and a price of
            // 12.5 writes 1 and then 12.5f.
            if (startRentTimestamp != null) {
                writeInt(1)
                writeLong(startRentTimestamp)
            } else {
                writeInt(0)
            }
            if (currentPrice != null) {
                writeInt(1)
                writeFloat(currentPrice)
            } else {
                writeInt(0)
            }
            writeString(scooterLockCode)
            writeString(scooterLockType.name)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScooterOrder> = object : Parcelable.Creator<ScooterOrder> {
            // The ScooterOrder class loader is passed so that readParcelable can resolve the
            // LatLng creator.
            override fun createFromParcel(source: Parcel): ScooterOrder {
                with(source) {
                    return ScooterOrder(
                        readString(),
                        readString(),
                        readDouble(),
                        readString(),
                        ScooterPriceDetails.CREATOR.createFromParcel(this),
                        ScooterOrderStatus.valueOf(readString()),
                        readInt(),
                        readInt(),
                        readInt(),
                        readParcelable(ScooterOrder::class.java.classLoader),
                        if (readInt() == 0) null else readLong(),
                        if (readInt() == 0) null else readFloat(),
                        readString(),
                        ScooterLockType.valueOf(readString())
                    )
                }
            }

            override fun newArray(size: Int): Array<ScooterOrder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
