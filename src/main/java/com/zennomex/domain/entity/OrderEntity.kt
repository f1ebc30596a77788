/*
 * Bundles an order with its display details (date, price, locations, route track, driver and
 * rating) and moves it through an Android Parcel. writeToParcel and Creator.createFromParcel must
 * handle the fields in exactly the same sequence, since a Parcel has no field names. The nullable
 * status, both lists and the rating are each prefixed by a 1 or 0 flag, so a missing value
 * survives the trip. The Builder, obtained through newBuilder, collects optional values step by
 * step and takes the order id and status from the wrapped order rather than from setters.
 */
package com.zennomex.domain.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.entity.CmOrder
import com.zennomex.entity.OrderStatus as OrderStatusUtils
import tgf.core.common.map.LatLng
import java.util.Date

/**
 * All info for order
 * @param order order
 * @param date date
 * @param price price
 * @param orderId orderId
 * @param dateTime date time
 * @param status status
 * @param auto automobile model
 * @param pickUpLocation pickUpLocation
 * @param deliveryDropOffLocation deliveryDropOffLocation for Delivery
 * @param destinationsLocations destinationsLocations
 * @param track track
 * @param driverName driverName
 * @param driverPhotoLink driverPhotoLink
 * @param carNumber carNumber
 * @param rating rating
 */
class OrderEntity(@JvmField val order: CmOrder,
                  @JvmField val date: String?,
                  var price: String?,
                  @JvmField val orderId: String?,
                  @JvmField val dateTime: Date?,
                  @JvmField val status: OrderStatusUtils?,
                  @JvmField val auto: String?,
                  @JvmField val pickUpLocation: LatLng?,
                  @JvmField val deliveryDropOffLocation: LatLng?,
                  var destinationsLocations: List<LatLng>?,
                  var track: List<LatLng>?,
                  @JvmField val driverName: String?,
                  @JvmField val driverPhotoLink: String?,
                  @JvmField val carNumber: String?,
                  var rating: Int?) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order is written first with no presence flag, so CmOrder's creator must be the first
        // reader on the other side.
        order.writeToParcel(parcel, 0)
        parcel.writeString(date)
        parcel.writeString(price)
        parcel.writeString(orderId)
        // Date is Serializable, so writeSerializable also accepts null, and the reader casts the
        // result back to Date?.
        parcel.writeSerializable(dateTime)
        // Status is stored by enum name behind a presence flag: a set status writes 1 followed by
        // its name, while a null status writes only 0.
        status?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(auto)
        parcel.writeParcelable(pickUpLocation, flags)
        parcel.writeParcelable(deliveryDropOffLocation, flags)
        // Lists are written as flag, size, then items: a three-point list writes 1, 3 and three
        // LatLng entries, while null writes a single 0, which keeps empty and null distinct.
        destinationsLocations?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { parcel.writeParcelable(it, flags) }
        } ?: run {
            parcel.writeInt(0)
        }
        track?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { parcel.writeParcelable(it, flags) }
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(driverName)
        parcel.writeString(driverPhotoLink)
        parcel.writeString(carNumber)
        // Rating likewise writes 1 and then the value, or only 0 when it is null.
        rating?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<OrderEntity> {

        override fun createFromParcel(parcel: Parcel): OrderEntity {
            val order = CmOrder.CREATOR.createFromParcel(parcel)
            val date = parcel.readString()
            val price = parcel.readString()
            val orderId = parcel.readString()
            val dateTime = parcel.readSerializable() as Date?
            val status = parcel.takeIf { it.readInt() != 0 }?.let {
                OrderStatusUtils.valueOf(it.readString())
            }
            val auto = parcel.readString()
            // OrderEntity's class loader is passed so that LatLng instances can be resolved while
            // unparcelling.
            val pickUpLocation = parcel.readParcelable<LatLng>(OrderEntity::class.java.classLoader)
            val deliveryDropOffLocation = parcel.readParcelable<LatLng>(OrderEntity::class.java.classLoader)
            val destinationsLocations = parcel.takeIf { it.readInt() != 0 }?.let {
                ArrayList<LatLng>().apply {
                    repeat(it.readInt()) {
                        add(parcel.readParcelable(OrderEntity::class.java.classLoader))
                    }
                }
            }
            val track = parcel.takeIf { it.readInt() != 0 }?.let {
                ArrayList<LatLng>().apply {
                    repeat(it.readInt()) {
                        add(parcel.readParcelable(OrderEntity::class.java.classLoader))
                    }
                }
            }
            val driverName = parcel.readString()
            val driverPhotoLink = parcel.readString()
            val carNumber = parcel.readString()
            // The flag is read inside takeIf, and the value is read only when the flag is nonzero,
            // mirroring the write side.
            val rating = parcel.takeIf { it.readInt() != 0 }?.readInt()
            return OrderEntity(order, date, price, orderId, dateTime, status, auto, pickUpLocation,
                    deliveryDropOffLocation, destinationsLocations, track, driverName, driverPhotoLink, carNumber, rating)
        }

        override fun newArray(size: Int): Array<OrderEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Builder for OrderEntity
     */
    class Builder(private val order: CmOrder) {
        /**
         * All optional fields start as null and stay that way unless a setter is called.
         */
        private var date: String? = null
        private var price: String? = null
        private var dateTime: Date? = null
        private var auto: String? = null
        private var pickUpLocation: LatLng? = null
        private var deliveryDropOffLocation: LatLng? = null
        private var destinationsLocations: List<LatLng>? = null
        private var track: List<LatLng>? = null
        private var driverName: String? = null
        private var driverPhotoLink: String? = null
        /**
         * Rating defaults to 0 rather than null, so an entity built here always carries a rating
         * and parcels it with flag 1.
         */
        private var rating: Int = 0
        private var carNumber: String? = null

        /**
         * These getters let callers inspect values that are already set, or derived from the
         * order, before calling build.
         */
        fun getDeliveryDropOffLocation(): LatLng? = deliveryDropOffLocation
        fun getOrderId(): String = order.orderId
        fun getOrderStatus() = order.status

        /**
         * Each setter returns the builder itself through apply, which allows chained calls.
         */
        fun setDate(date: String) = apply { this.date = date }
        fun setPrice(price: String?) = apply { this.price = price }
        fun setDateTime(dateTime: Date?) = apply { this.dateTime = dateTime }
        fun setAuto(auto: String) = apply { this.auto = auto }
        fun setPickUpLocation(pickUpLocation: LatLng?) = apply { this.pickUpLocation = pickUpLocation }
        fun setDeliveryDropOffLocation(deliveryDropOffLocation: LatLng?) = apply { this.deliveryDropOffLocation = deliveryDropOffLocation }
        fun setDestinationsLocations(destinationsLocations: List<LatLng>) = apply { this.destinationsLocations = destinationsLocations }
        fun setTrack(track: List<LatLng>) = apply { this.track = track }
        fun setDriverName(driverName: String) = apply { this.driverName = driverName }
        fun setDriverPhotoLink(driverPhotoLink: String) = apply { this.driverPhotoLink = driverPhotoLink }
        fun setRating(rating: Int) = apply { this.rating = rating }
        fun setCarNumber(carNumber: String) = apply { this.carNumber = carNumber }

        /**
         * orderId and status are copied from the wrapped order here, so the built entity always
         * agrees with that order on both values.
         */
        fun build() = OrderEntity(order, date, price, order.orderId, dateTime, order.status, auto,
                pickUpLocation, deliveryDropOffLocation, destinationsLocations, track, driverName, driverPhotoLink, carNumber, rating)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderEntity> = Creator()

        /**
         * Exposed as a static method for Java callers; it is equivalent to calling Builder(order).
         */
        @JvmStatic
        fun newBuilder(order: CmOrder) = Builder(order)
    }
}
