/*
 * Models one taxi order, as history or as a live order: its route, price, payments, driver, car,
 * options and status flags. The OrderAddresses members expose the route as one pick-up followed by
 * drop-offs. The status and time checks read the shared NtpClock against the order date. Copies
 * with a changed price come from the data-class copy. The Parcelable side writes every field in a
 * fixed order, and CREATOR must read them back in exactly that order.
 */
package tgf.core.order.domain.entity

import android.os.Parcel
import android.os.Parcelable
import app.android.extensions.hasBit
import java.util.Calendar
import app.order2.OrderAddresses
import app.time.NtpClock as ServerTimeClock
import app.taxi.PaymentConstants
import tgf.core.addresses.entity.AddressEntity
import tgf.core.constants.OrderStatus
import tgf.core.constants.TGFService
import tgf.core.constants.TaximeterType
import tgf.core.options.domain.entity.passenger.PassengerData
import tgf.core.order.domain.entity.history.HistoryOrderCar
import tgf.core.order.domain.entity.history.HistoryOrderDriver
import tgf.core.order.domain.entity.history.HistoryOrderPayment
import tgf.core.order.domain.entity.history.HistoryOrderPrice
import tgf.core.order.domain.entity.preparing.OrderOptions
import tgf.core.order.domain.entity.preparing.TruckOrderOptions
import app.options.validation.OptionsSetMatcher
import order.converter.OrderAvailability

/**
 * Immutable value. Derived properties such as isCancellable and routeAddresses are recomputed on
 * every access and are never stored.
 */
data class TGFOrder(
    val id: Long,
    override val cityId: Int,
    override val service: TGFService?,
    val status: OrderStatus,
    val date: Calendar,
    val tariffId: Int,
    override val pickUpAddress: AddressEntity,
    override val dropOffAddresses: List<AddressEntity>,

    val price: HistoryOrderPrice,
    val payment: HistoryOrderPayment,
    val secondPayment: HistoryOrderPayment?,

    val driver: HistoryOrderDriver?,
    val car: HistoryOrderCar?,

    override val truckOptions: TruckOrderOptions,

    override val options: OrderOptions,

    override val passenger: PassengerData?,
    val taximeterType: TaximeterType,
    val comment: String?,

    val isRated: Boolean,
    val isVelteDor: Boolean,

    val optsW1: Long,
    val optsW2: Long,

    val version: Long,
    val isDriverOnAnotherOrder: Boolean
) : OrderAddresses, Parcelable {

    val orderId: Long get() = id

    /**
     * True once more than PaymentConstants.dayMillis has passed since date, measured on the server
     * clock. For example, with date at t and the clock at t + dayMillis the difference only equals
     * the limit, so the order is not expired. One millisecond later it is.
     */
    private val isExpired get() = ServerTimeClock.currentTimeMillis() - date.timeInMillis > PaymentConstants.dayMillis

    val isStatusFlagged: Boolean
        get() = status.isActive

    /**
     * Two orders are related only when both are TGFOrder with the same id, even if other fields
     * such as status or version differ.
     */
    override fun isRelatedTo(order: OrderAddresses): Boolean {
        return order is TGFOrder && order.id == id
    }

    /**
     * Requires an assigned driver, and a status that is either completed without a rating or on
     * the way. It also requires that the order is not yet past isExpired's time limit.
     */
    val isCancellable: Boolean
        get() = driver != null && ((status.isCompleted && isRated.not()) || status.isOnWay) && isExpired.not()

    /**
     * Uses the same test as the private isExpired, against the server clock.
     */
    val isDeadlinePassed: Boolean
        get() = ServerTimeClock.currentTimeMillis() - date.timeInMillis > PaymentConstants.dayMillis

    /**
     * A car to follow (the AR tracking screen): a driver is assigned, has arrived or is on the way.
     */
    fun isTrackable(): Boolean = driver != null && status.isWithDriver

    /**
     * Nearby cars matter only for an order served now; a scheduled (upcoming) order shows none.
     */
    fun showsNearestCars(): Boolean = !status.isUpcomingAccepted

    /**
     * The driver's position is this order's only while he is not finishing another order.
     */
    fun trackingInfo(): OrderAvailability = object : OrderAvailability {
        // Read on each call, so the result follows this order's isDriverOnAnotherOrder.
        override fun isAvailable() = !isDriverOnAnotherOrder
    }

    override fun describeContents() = 0

    // Equality compares every field
    override fun equals(other: Any?) = other is TGFOrder &&
        id == other.id && cityId == other.cityId && service == other.service &&
        status == other.status && date == other.date && tariffId == other.tariffId &&
        pickUpAddress == other.pickUpAddress && dropOffAddresses == other.dropOffAddresses &&
        price == other.price && payment == other.payment && secondPayment == other.secondPayment &&
        driver == other.driver && car == other.car && truckOptions == other.truckOptions &&
        options == other.options && passenger == other.passenger &&
        taximeterType == other.taximeterType && comment == other.comment &&
        isRated == other.isRated && isVelteDor == other.isVelteDor &&
        optsW1 == other.optsW1 && optsW2 == other.optsW2 && version == other.version &&
        isDriverOnAnotherOrder == other.isDriverOnAnotherOrder

    /**
     * optsW1 and isDriverOnAnotherOrder are left out, so orders differing only in those still hash
     * the same, though they do not compare equal.
     */
    override fun hashCode(): Int {
        // Mixes the fields with multiplier 31 in declaration order. Nullable fields add 0 when
        // null, and Int fields are added directly.
        var result = id.hashCode()
        result = 31 * result + cityId
        result = 31 * result + (service?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + tariffId
        result = 31 * result + pickUpAddress.hashCode()
        result = 31 * result + dropOffAddresses.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + payment.hashCode()
        result = 31 * result + (secondPayment?.hashCode() ?: 0)
        result = 31 * result + (driver?.hashCode() ?: 0)
        result = 31 * result + (car?.hashCode() ?: 0)
        result = 31 * result + truckOptions.hashCode()
        result = 31 * result + options.hashCode()
        result = 31 * result + (passenger?.hashCode() ?: 0)
        result = 31 * result + taximeterType.hashCode()
        result = 31 * result + (comment?.hashCode() ?: 0)
        result = 31 * result + isRated.hashCode()
        result = 31 * result + isVelteDor.hashCode()
        result = 31 * result + optsW2.hashCode()
        result = 31 * result + version.hashCode()
        return result
    }

    /**
     * Returns a shallow copy in which only price is replaced by price.withAcceleration. Every
     * other field is shared with this order.
     */
    fun withPriceByAcceleration(accelerationPrice: Int) = copy(
        price = price.withAcceleration(accelerationPrice)
    )

    /**
     * Same as withPriceByAcceleration, except the new price comes from price.withAccelerationV2.
     */
    fun withPriceByDiscount(accelerationPrice: Int) = copy(
        price = price.withAccelerationV2(accelerationPrice)
    )

    /**
     * The field order and the presence markers here must match createFromParcel step for step.
     * Adding, removing or reordering a field on one side only shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(cityId)
        dest.writeParcelable(service, flags)
        dest.writeParcelable(status, flags)
        dest.writeSerializable(date)
        dest.writeInt(tariffId)
        dest.writeParcelable(pickUpAddress, flags)
        // The list is written as its size followed by each element, which is the count that
        // createFromParcel repeats over.
        dest.writeInt(dropOffAddresses.size)
        dropOffAddresses.forEach {
            dest.writeParcelable(it, flags)
        }

        // The nested types are written inline through their own writeToParcel, without a class
        // name. So the reader must call each matching CREATOR directly at this exact position.
        price.writeToParcel(dest, flags)
        payment.writeToParcel(dest, flags)
        // Each nullable nested object is preceded by 1 when present and 0 when absent, and the
        // object's fields follow only after a 1.
        secondPayment?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)

        driver?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)

        car?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)

        truckOptions.writeToParcel(dest, flags)
        options.writeToParcel(dest, flags)
        dest.writeParcelable(passenger, flags)
        dest.writeParcelable(taximeterType, flags)
        dest.writeString(comment)
        // Booleans travel as Int 1 or 0 and are read back as a test for non-zero.
        dest.writeInt(if (isRated) 1 else 0)
        dest.writeInt(if (isVelteDor) 1 else 0)

        dest.writeLong(optsW1)
        dest.writeLong(optsW2)
        dest.writeLong(version)
        dest.writeInt(if (isDriverOnAnotherOrder) 1 else 0)
    }

    /**
     * Builds a new list on every access, so changing it never alters the order. For pick-up P and
     * drop-offs [A, B] the result is [P, A, B].
     */
    override val routeAddresses: MutableList<AddressEntity>
        get() {
            val list = ArrayList<AddressEntity>()

            list.add(pickUpAddress)
            list.addAll(dropOffAddresses)

            return list
        }

    /**
     * All drop-offs except the final one. For [A, B, C] this gives [A, B], and for a list of one
     * or none it is empty. subList returns a view that is backed by dropOffAddresses.
     */
    val intermediateAddresses: List<AddressEntity>
        get() = if (dropOffAddresses.size > 1) {
            dropOffAddresses.subList(0, dropOffAddresses.size - 1)
        } else {
            emptyList()
        }

    /**
     * The final drop-off. last() throws NoSuchElementException when dropOffAddresses is empty.
     */
    override val lastAddress: AddressEntity
        get() = dropOffAddresses.last()

    /**
     * Passes the option ids to OptionsSetMatcher.matchesNoOptions and returns its answer
     * unchanged.
     */
    fun hasValidOptions() = OptionsSetMatcher.matchesNoOptions(options.optionsIds)

    /**
     * These four flags test single bit positions of optsW2 through hasBit. None of them reads
     * optsW1.
     */
    val isOptionBit8 get() = optsW2 hasBit 8
    val isOptionBit30 get() = optsW2 hasBit 30
    val isOptionBit20 get() = optsW2 hasBit 20
    val isOptionBit26 get() = optsW2 hasBit 26

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TGFOrder> {
            // Reads fields in writeToParcel's order. Parcelable fields are resolved with
            // TGFOrder's class loader, and date is cast back to Calendar from the serialized
            // value.
            override fun createFromParcel(parcel: Parcel): TGFOrder {
                return TGFOrder(
                    id = parcel.readLong(),
                    cityId = parcel.readInt(),
                    service = parcel.readParcelable(TGFOrder::class.java.classLoader),
                    status = parcel.readParcelable(TGFOrder::class.java.classLoader),
                    date = parcel.readSerializable() as Calendar,
                    tariffId = parcel.readInt(),
                    pickUpAddress = parcel.readParcelable(TGFOrder::class.java.classLoader),
                    dropOffAddresses = mutableListOf<AddressEntity>().apply {
                        // The count written before the elements sets how many addresses are read.
                        // A count of 0 gives an empty list.
                        repeat(parcel.readInt()) {
                            add(parcel.readParcelable(TGFOrder::class.java.classLoader))
                        }
                    },
                    price = HistoryOrderPrice.CREATOR.createFromParcel(parcel),
                    payment = HistoryOrderPayment.CREATOR.createFromParcel(parcel),
                    secondPayment = if (parcel.readInt() != 0) HistoryOrderPayment.CREATOR.createFromParcel(
                        parcel
                    ) else null,
                    driver = if (parcel.readInt() != 0) HistoryOrderDriver.CREATOR.createFromParcel(
                        parcel
                    ) else null,
                    car = if (parcel.readInt() != 0) HistoryOrderCar.CREATOR.createFromParcel(
                        parcel
                    ) else null,
                    truckOptions = TruckOrderOptions.CREATOR.createFromParcel(parcel),
                    options = OrderOptions.CREATOR.createFromParcel(parcel),
                    passenger = parcel.readParcelable(TGFOrder::class.java.classLoader),
                    taximeterType = parcel.readParcelable(TGFOrder::class.java.classLoader),
                    comment = parcel.readString(),
                    isRated = parcel.readInt() != 0,
                    isVelteDor = parcel.readInt() != 0,
                    optsW1 = parcel.readLong(),
                    optsW2 = parcel.readLong(),
                    version = parcel.readLong(),
                    isDriverOnAnotherOrder = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<TGFOrder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
