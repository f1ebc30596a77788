/*
 * Carries the details of a scooter offered for rent and lets Android pass them between components
 * as a Parcelable. writeToParcel flattens the fields in a fixed order, writing the nested price
 * and app-data objects inline and the payment types as a count followed by names.
 * CREATOR.createFromParcel reads them back in that same order, so any change to one sequence must
 * be mirrored in the other.
 */
package com.zennomex.feature.scooters.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.client.data.dto.PaymentType

/**
 * Model with details for scooter which user wants to rent.
 *
 * @property id            scooter id.
 * @property model         scooter model name.
 * @property powerReserve  scooter power reserve.
 * @property imageUrl      preview scooter image url.
 * @property priceDetails  scooter price details.
 * @property urentAppData  important urent API data.
 */
data class ScooterDetails(
    val id: String,
    val model: String,
    val powerReserve: Double,
    val batteryPercent: Double,
    val imageUrl: String?,
    val priceDetails: ScooterPriceDetails,
    val urentAppData: UrentAppData,
    val paymentDescription: String?,
    val bookingDescription: String?,
    val paymentTypes: List<PaymentType>
) : Parcelable {

    /**
     * Zero, as no file descriptors or other special objects are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(model)
            writeDouble(powerReserve)
            writeDouble(batteryPercent)
            writeString(imageUrl)
            // Nested objects go inline with no presence marker, so priceDetails and urentAppData
            // must be non-null, and their CREATORs must read exactly what these calls write.
            priceDetails.writeToParcel(this, 0)
            urentAppData.writeToParcel(this, 0)
            writeString(paymentDescription)
            writeString(bookingDescription)
            // The count comes first, then one enum name per entry: two types write 2, then two
            // strings.
            writeInt(paymentTypes.size)
            paymentTypes.forEach {
                writeString(it.name)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScooterDetails> = object : Parcelable.Creator<ScooterDetails> {

            override fun createFromParcel(source: Parcel): ScooterDetails {
                with(source) {
                    // id and model are asserted non-null, so a null there throws; a count of 0
                    // makes 1..0 empty and yields an empty list.
                    return ScooterDetails(
                        readString()!!,
                        readString()!!,
                        readDouble(),
                        readDouble(),
                        readString(),
                        ScooterPriceDetails.CREATOR.createFromParcel(this),
                        UrentAppData.CREATOR.createFromParcel(this),
                        readString(),
                        readString(),
                        (1..readInt()).map { PaymentType.valueOf(readString()!!) }
                    )
                }
            }

            override fun newArray(size: Int): Array<ScooterDetails?> {
                return arrayOfNulls(size)
            }
        }
    }
}
