/*
 * Holds one snapshot of an order's state (statuses, driver and car ids, price, route distance,
 * driver location, waiting times, tariff, timers and ETA) as an immutable value that can travel
 * through an Android Parcel. equals compares all fields, while hashCode leaves two of them out, so
 * equal objects still get equal hashes. writeToParcel and CREATOR.createFromParcel are a matched
 * pair: they must handle the fields in the same order with the same encodings. Nested Parcelables
 * are written with their class so readParcelable can rebuild them, except truckTimerState, which
 * is written inline behind a presence flag.
 */
package tgf.core.order.domain.entity.active

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar
import tgf.core.common.map.LatLng
import tgf.core.constants.InternalCarStatus
import tgf.core.constants.InternalOrderStatus
import tgf.core.drivers.domain.entity.DriverLocation
import tgf.core.drivers.domain.entity.ETAEntity
import tgf.core.order.domain.entity.timers.TruckOrderTimerState
import tgf.core.order.domain.entity.tracking.TruckTimerStateEntity
import tgf.core.tariffs.domain.entity.TariffPaidWaitingEntity

/**
 * @param waitingState object that holds info about waiting state if available, null otherwise
 * @param eta object that holds info about estimated time of arrival, null if not available
 */
data class OrderStateEntity(val orderId: Long,
                            val internalOrderStatus: InternalOrderStatus,
                            val internalCarStatus: InternalCarStatus,
                            val internalCarStatusInt: Int,
                            val driverId: String?,
                            val driverType: Int,
                            val carId: String?,
                            val orderUpdateVersion: Int,
                            val price: Int,
                            val fullRouteDistanceMeters: Int,
                            val isDriverOnAnotherOrder: Boolean,
                            val isOrderForNearTime: Boolean,
                            val currentDriverOrderDropOffLocation: LatLng?,
                            val driverLocation: DriverLocation?,
                            val pickUpZoneTypes: Set<String>,
                            val driverArrivedDate: Calendar?,
                            val serverTimestamp: Long,
                            val waitingBeforeLandingMins: Int, // Waiting time before landing
                            val waitingOnWayMins: Int,  // Waiting time on way
                            val waitingStartDate: Calendar?,
                            val deferredPayment: Boolean,
                            val paidWaitingTariff: TariffPaidWaitingEntity?,
                            val truckTimerState: TruckTimerStateEntity?,
                            val eta: ETAEntity?,
                            val waitingState: OrderWaitingState?,
                            val truckOrderTimer: TruckOrderTimerState?) : Parcelable {

    // Read-only alias that returns internalCarStatus, so the two always agree.
    val carStatus: InternalCarStatus get() = internalCarStatus

    // Equality compares every field of the class.
    override fun equals(other: Any?) =
        other is OrderStateEntity && orderId == other.orderId &&
            internalOrderStatus == other.internalOrderStatus && internalCarStatus == other.internalCarStatus &&
            internalCarStatusInt == other.internalCarStatusInt && driverId == other.driverId &&
            driverType == other.driverType && carId == other.carId &&
            orderUpdateVersion == other.orderUpdateVersion && price == other.price &&
            fullRouteDistanceMeters == other.fullRouteDistanceMeters &&
            isDriverOnAnotherOrder == other.isDriverOnAnotherOrder && isOrderForNearTime == other.isOrderForNearTime &&
            currentDriverOrderDropOffLocation == other.currentDriverOrderDropOffLocation &&
            driverLocation == other.driverLocation && pickUpZoneTypes == other.pickUpZoneTypes &&
            driverArrivedDate == other.driverArrivedDate && serverTimestamp == other.serverTimestamp &&
            waitingBeforeLandingMins == other.waitingBeforeLandingMins && waitingOnWayMins == other.waitingOnWayMins &&
            waitingStartDate == other.waitingStartDate && deferredPayment == other.deferredPayment &&
            paidWaitingTariff == other.paidWaitingTariff && truckTimerState == other.truckTimerState &&
            eta == other.eta && waitingState == other.waitingState && truckOrderTimer == other.truckOrderTimer

    // orderId and truckOrderTimer are not hashed. A field added to the class must also be compared
    // in equals.
    override fun hashCode(): Int {
        // Starts from internalOrderStatus, then for each later field multiplies the running value
        // by 31 and adds that field's hash, with a null field adding 0; Int overflow simply wraps.
        // Example with two fields: a status hash of 2 followed by a car status hash of 5 gives
        // 2*31+5 = 67.
        var result = internalOrderStatus.hashCode()
        result = 31 * result + internalCarStatus.hashCode()
        // Int fields are added as their raw value, since an Int's hash is the value itself.
        result = 31 * result + internalCarStatusInt
        result = 31 * result + (driverId?.hashCode() ?: 0)
        result = 31 * result + driverType
        result = 31 * result + (carId?.hashCode() ?: 0)
        result = 31 * result + orderUpdateVersion.hashCode()
        result = 31 * result + price
        result = 31 * result + fullRouteDistanceMeters
        result = 31 * result + isDriverOnAnotherOrder.hashCode()
        result = 31 * result + isOrderForNearTime.hashCode()
        result = 31 * result + (currentDriverOrderDropOffLocation?.hashCode() ?: 0)
        result = 31 * result + (driverLocation?.hashCode() ?: 0)
        result = 31 * result + pickUpZoneTypes.hashCode()
        result = 31 * result + (driverArrivedDate?.hashCode() ?: 0)
        result = 31 * result + serverTimestamp.hashCode()
        result = 31 * result + waitingBeforeLandingMins
        result = 31 * result + waitingOnWayMins
        result = 31 * result + (waitingStartDate?.hashCode() ?: 0)
        result = 31 * result + deferredPayment.hashCode()
        result = 31 * result + (paidWaitingTariff?.hashCode() ?: 0)
        result = 31 * result + (truckTimerState?.hashCode() ?: 0)
        result = 31 * result + (eta?.hashCode() ?: 0)
        result = 31 * result + (waitingState?.hashCode() ?: 0)
        // Both omitted fields are still compared in equals, so two equal objects always produce
        // the same result.
        return result
    }

    // Prints only the two statuses, the waiting state and the ETA, separated by spaces; a null
    // waiting state or ETA prints as "null".
    override fun toString() =
        "$internalOrderStatus $internalCarStatus $waitingState $eta"

    override fun describeContents() =
        0

    // Each write here is paired with the read at the same position in createFromParcel; inserting,
    // removing or reordering one write shifts every later read and corrupts the rebuilt object.
    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeLong(orderId)
        dest.writeParcelable(internalOrderStatus, flags)
        dest.writeParcelable(internalCarStatus, flags)
        dest.writeInt(internalCarStatusInt)
        dest.writeString(driverId)
        dest.writeInt(driverType)
        dest.writeString(carId)
        dest.writeInt(orderUpdateVersion)
        dest.writeInt(price)
        dest.writeInt(fullRouteDistanceMeters)
        // Booleans are stored as 1 or 0 and read back as "not 0", so any nonzero value decodes as
        // true.
        dest.writeInt(if (isDriverOnAnotherOrder) 1 else 0)
        dest.writeInt(if (isOrderForNearTime) 1 else 0)
        dest.writeParcelable(currentDriverOrderDropOffLocation, flags)
        dest.writeParcelable(driverLocation, flags)
        // The size goes first so the reader knows how many strings to consume; the strings follow
        // in the set's iteration order.
        dest.writeInt(pickUpZoneTypes.size)
        for (zone in pickUpZoneTypes)
            dest.writeString(zone)
        // Calendar is written through Java serialization; a null date is allowed and reads back as
        // null.
        dest.writeSerializable(driverArrivedDate)
        dest.writeLong(serverTimestamp)
        dest.writeInt(waitingBeforeLandingMins)
        dest.writeInt(waitingOnWayMins)
        dest.writeSerializable(waitingStartDate)
        dest.writeInt(if (deferredPayment) 1 else 0)
        dest.writeParcelable(paidWaitingTariff, flags)
        // truckTimerState is written without its class name, so a 0/1 flag is written first to
        // tell the reader whether the nested fields follow.
        if (truckTimerState == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            // Writes the nested fields straight into this parcel, which is why the reader must
            // call TruckTimerStateEntity.CREATOR directly instead of readParcelable.
            truckTimerState.writeToParcel(dest, flags)
        }
        dest.writeParcelable(eta, flags)
        dest.writeParcelable(waitingState, flags)
        dest.writeParcelable(truckOrderTimer, flags)
    }

    // Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
    // when unparceling.
    companion object CREATOR : Parcelable.Creator<OrderStateEntity> {
        /**
         * Needed for the cast of the LinkedHashSet<String?> below to Set<String>. readString
         * returns String?, and the cast does not check the elements. The two !! reads throw if a
         * null status was parceled.
         */
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel) =
            OrderStateEntity(orderId = parcel.readLong(),
                internalOrderStatus = parcel.readParcelable(OrderStateEntity::class.java.classLoader)!!,
                internalCarStatus = parcel.readParcelable(OrderStateEntity::class.java.classLoader)!!,
                internalCarStatusInt = parcel.readInt(),
                driverId = parcel.readString(),
                driverType = parcel.readInt(),
                carId = parcel.readString(),  // may be null
                orderUpdateVersion = parcel.readInt(),
                price = parcel.readInt(),
                fullRouteDistanceMeters = parcel.readInt(),
                isDriverOnAnotherOrder = parcel.readInt() != 0,
                isOrderForNearTime = parcel.readInt() != 0,
                currentDriverOrderDropOffLocation = parcel.readParcelable(OrderStateEntity::class.java.classLoader),
                driverLocation = parcel.readParcelable(OrderStateEntity::class.java.classLoader),
                pickUpZoneTypes = parcel.readInt().let { size ->
                    LinkedHashSet<String?>(size).apply {
                        // Reads exactly the written count of strings into a set presized to that
                        // count, which keeps the writer's order. An empty set reads 0 and adds
                        // nothing.
                        repeat(size) {
                            add(parcel.readString())
                        }
                    }
                } as Set<String>,
                driverArrivedDate = parcel.readSerializable() as Calendar?,
                serverTimestamp = parcel.readLong(),
                waitingBeforeLandingMins = parcel.readInt(),
                waitingOnWayMins = parcel.readInt(),
                waitingStartDate = parcel.readSerializable() as Calendar?,
                deferredPayment = parcel.readInt() != 0,
                paidWaitingTariff = parcel.readParcelable(OrderStateEntity::class.java.classLoader),
                truckTimerState = if (parcel.readInt() == 0) {
                    // Flag 0 means writeToParcel saw no timer state, so no nested fields follow.
                    null
                } else {
                    // Any nonzero flag means the nested fields follow inline, so they are read
                    // straight from the current parcel position.
                    TruckTimerStateEntity.CREATOR.createFromParcel(parcel)
                },
                eta = parcel.readParcelable(OrderStateEntity::class.java.classLoader),
                waitingState = parcel.readParcelable(OrderStateEntity::class.java.classLoader),
                truckOrderTimer = parcel.readParcelable(OrderStateEntity::class.java.classLoader))

        /**
         * Creates the typed array that the Parcelable contract requires, filled with nulls.
         */
        override fun newArray(size: Int) =
            arrayOfNulls<OrderStateEntity>(size)
    }
}
