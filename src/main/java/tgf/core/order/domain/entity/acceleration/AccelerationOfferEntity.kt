/*
 * Holds one driver's acceleration offer (the driver, their price, an optional location and whether
 * confirmation is pending) and turns it into an Android Parcel and back. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order, because the parcel stores values by
 * position and carries no field names.
 */
package tgf.core.order.domain.entity.acceleration

import android.os.Parcel
import android.os.Parcelable
import tgf.core.common.map.LatLng
import tgf.core.drivers.domain.entity.DriverEntity

data class AccelerationOfferEntity(
    val driver: DriverEntity,
    val driverPrice: Int,
    val driverLocation: LatLng?,
    val waitingConfirmation: Boolean
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(driver, flags)
        parcel.writeInt(driverPrice)
        parcel.writeParcelable(driverLocation, flags)
        // The flag is written as 1 or 0, and createFromParcel treats any nonzero int as true.
        parcel.writeInt(if (waitingConfirmation) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AccelerationOfferEntity> {
        override fun createFromParcel(parcel: Parcel): AccelerationOfferEntity = AccelerationOfferEntity(
            parcel.readParcelable<DriverEntity>(AccelerationOfferEntity::class.java.classLoader)!!,
            parcel.readInt(),
            parcel.readParcelable<LatLng>(AccelerationOfferEntity::class.java.classLoader),
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<AccelerationOfferEntity?> = arrayOfNulls(size)
    }
}
