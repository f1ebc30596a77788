/*
 * Defines startup actions that open an offer screen. Each subtype writes its order fields into a
 * Parcel and rebuilds them through its own CREATOR. Both subtypes carry an order id, a city id, a
 * payment type and three prices; one adds an in-city flag and the other a driver id. Each
 * createFromParcel must read values in the same order and with the same types that its
 * writeToParcel wrote them, because a Parcel holds no field names.
 */
package com.zennomex.presentation.entity

import android.os.Parcel
import android.os.Parcelable

import tgf.core.constants.PaymentType

sealed class MainStartupAction : Parcelable {

    class ShowAcceleration2Offer(
        val orderId: Long,
        val orderCityId: Int,
        val paymentType: PaymentType,
        private val totalPrice: Int,
        val firstPaymentPrice: Int,
        val orderInCity: Boolean,
        val accelerationPrice: Int
    ) : MainStartupAction() {

        class ShowAcceleration2OfferCreator : Parcelable.Creator<ShowAcceleration2Offer> {
            override fun createFromParcel(parcel: Parcel): ShowAcceleration2Offer {
                // Reads mirror writeToParcel. The in-city flag comes back true for any nonzero
                // int, and a null payment type throws at the !!.
                return ShowAcceleration2Offer(
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readParcelable<PaymentType>(ShowAcceleration2Offer::class.java.classLoader)!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ShowAcceleration2Offer?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(orderId)
            dest.writeInt(orderCityId)
            dest.writeParcelable(paymentType, flags)
            // totalPrice is private but is still written, so it survives the round trip along with
            // the other prices.
            dest.writeInt(totalPrice)
            dest.writeInt(firstPaymentPrice)
            // The flag travels as an int, 1 for true and 0 for false, and is decoded with != 0
            // when read.
            dest.writeInt(if (orderInCity) 1 else 0)
            dest.writeInt(accelerationPrice)
        }

        companion object {
            @JvmField
            val CREATOR = ShowAcceleration2OfferCreator()
        }
    }

    class ShowDriverAccelerationOffer(
        val orderId: Long,
        val orderCityId: Int,
        val driverId: String,
        val paymentType: PaymentType,
        private val totalPrice: Int,
        val firstPaymentPrice: Int,
        val accelerationPrice: Int
    ) : MainStartupAction() {

        class ShowDriverAccelerationOfferCreator : Parcelable.Creator<ShowDriverAccelerationOffer> {
            override fun createFromParcel(parcel: Parcel): ShowDriverAccelerationOffer {
                // The driver id sits between the city id and the payment type, so it is read
                // third. A null string or a null payment type throws at the !!.
                return ShowDriverAccelerationOffer(
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readParcelable<PaymentType>(ShowDriverAccelerationOffer::class.java.classLoader)!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ShowDriverAccelerationOffer?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(orderId)
            dest.writeInt(orderCityId)
            dest.writeString(driverId)
            dest.writeParcelable(paymentType, flags)
            dest.writeInt(totalPrice)
            dest.writeInt(firstPaymentPrice)
            dest.writeInt(accelerationPrice)
        }

        companion object {
            @JvmField
            val CREATOR = ShowDriverAccelerationOfferCreator()
        }
    }
}
