/*
 * Carries a snapshot of an order's car position across Android Parcels: the order id, the order
 * and car statuses, the driver id and type, an optional driver location and an update version.
 * Fields are written and read in one fixed order, so writeToParcel and createFromParcel must
 * change together.
 */
package tgf.core.order.domain.entity.active

import android.os.Parcel
import android.os.Parcelable
import tgf.core.constants.InternalCarStatus
import tgf.core.constants.InternalOrderStatus
import tgf.core.drivers.domain.entity.DriverLocation

class CarPositionEntity(
    val orderId: Long,
    val internalOrderStatus: InternalOrderStatus,
    val internalCarStatus: InternalCarStatus,
    val internalCarStatusInt: Int,
    val driverId: String?,
    val driverType: Int,
    val driverLocation: DriverLocation?,
    val orderUpdateVersion: Int
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(orderId)
        parcel.writeParcelable(internalOrderStatus, flags)
        parcel.writeParcelable(internalCarStatus, flags)
        // The integer car status is written as its own field, right after the InternalCarStatus
        // object.
        parcel.writeInt(internalCarStatusInt)
        parcel.writeString(driverId)
        parcel.writeInt(driverType)
        parcel.writeParcelable(driverLocation, flags)
        parcel.writeInt(orderUpdateVersion)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Prints only the two statuses and the driver id, separated by spaces; a null driverId appears
     * as the text null.
     */
    override fun toString(): String {
        return "$internalOrderStatus $internalCarStatus $driverId"
    }

    companion object CREATOR : Parcelable.Creator<CarPositionEntity> {
        override fun createFromParcel(parcel: Parcel): CarPositionEntity {
            return CarPositionEntity(
                parcel.readLong(),
                parcel.readParcelable<InternalOrderStatus>(CarPositionEntity::class.java.classLoader)!!,
                parcel.readParcelable<InternalCarStatus>(CarPositionEntity::class.java.classLoader)!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readParcelable<DriverLocation>(CarPositionEntity::class.java.classLoader),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CarPositionEntity?> {
            return arrayOfNulls(size)
        }
    }
}
