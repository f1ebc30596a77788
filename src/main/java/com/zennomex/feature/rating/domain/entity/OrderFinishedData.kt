/*
 * Describes the order that opened the rating flow: its ids, source screen, timestamps, prices,
 * waiting minutes, status, one or two payments and whether the tips window shows. Most fields are
 * var, so holders can update the same instance after creation. As a Parcelable, its CREATOR reads
 * values in exactly the sequence writeToParcel writes them. The screen type travels by enum name,
 * dates as Serializable objects, and status and payments as nested Parcelables.
 */
package com.zennomex.feature.rating.domain.entity

import android.os.Parcel
import android.os.Parcelable
import app.screen3.ScreenType
import tgf.core.constants.OrderStatus
import tgf.core.constants.PaymentType
import tgf.core.order.domain.entity.history.HistoryOrderPayment
import java.util.Calendar
import java.util.Date

/**
 * Сущность с информацией по заказу, который изначально инициировал открытие оценки
 */
data class OrderFinishedData(
    val orderId: Long,
    val cityId: Int,
    var openFromType: ScreenType,
    var orderDate: Calendar,
    var orderServeDate: Date?,
    var orderOnWayDate: Date?,
    var orderFinishedDate: Date?,
    var tariffName: String?,
    var totalPrice: Int,
    var firstPaymentPrice: Int,
    var usedWaitingMinutes: Int,
    var orderStatus: OrderStatus,
    /** Информация о первом используемом способе оплаты */
    var paymentInfo: HistoryOrderPayment,
    /**
     * Информация о втором используемом способе оплаты.
     * Отсутствует, если заказ оплачивался одним способом
     */
    var secondPaymentInfo: HistoryOrderPayment?,
    /**
     * Отображаем ли на экране оценки окошко чаевых
     */
    var isDonationEnabled: Boolean
) : Parcelable {

    /**
     * Оплата хотя бы одним платежом была произведена при помощи [PaymentType.FAMILY_SCORE]
     */
    fun hasFamilyScorePayment(): Boolean {
        // With no second payment the right side compares null to FAMILY_SCORE and is false, so the
        // first payment alone decides.
        return paymentInfo.type == PaymentType.FAMILY_SCORE
            || secondPaymentInfo?.type == PaymentType.FAMILY_SCORE
    }

    override fun toString(): String {
        // Only part of the state is printed; cityId, the serve, on-way and finish dates, waiting
        // minutes and isDonationEnabled are left out.
        return "OrderFinishedData(orderId='$orderId', openFromType=$openFromType, orderDate=$orderDate, " +
            "tariffName=$tariffName, totalPrice=$totalPrice, firstPaymentPrice=$firstPaymentPrice, " +
            "orderStatus=$orderStatus, paymentInfo=$paymentInfo, secondPaymentInfo=$secondPaymentInfo, )"
    }

    companion object CREATOR : Parcelable.Creator<OrderFinishedData> {
        /**
         * Must mirror writeToParcel field for field. valueOf throws if the stored name matches no
         * constant, and the assertions throw if the status or the first payment come back null.
         */
        override fun createFromParcel(parcel: Parcel): OrderFinishedData {
            // Silences deprecation warnings for the untyped readSerializable and readParcelable
            // calls in the expression below.
            @Suppress("DEPRECATION")
            return OrderFinishedData(
                parcel.readLong(),
                parcel.readInt(),
                ScreenType.valueOf(parcel.readString()!!),
                parcel.readSerializable() as Calendar,
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date?,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readParcelable(OrderFinishedData::class.java.classLoader)!!,
                parcel.readParcelable(OrderFinishedData::class.java.classLoader)!!,
                parcel.readParcelable(OrderFinishedData::class.java.classLoader),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<OrderFinishedData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    @Suppress("DEPRECATION")
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(orderId)
        parcel.writeInt(cityId)
        // The enum is stored by constant name, so reordering constants leaves restored values
        // intact, while renaming one breaks reading.
        parcel.writeString(openFromType.name)
        parcel.writeSerializable(orderDate)
        parcel.writeSerializable(orderServeDate)
        parcel.writeSerializable(orderOnWayDate)
        parcel.writeSerializable(orderFinishedDate)
        parcel.writeString(tariffName)
        parcel.writeInt(totalPrice)
        parcel.writeInt(firstPaymentPrice)
        parcel.writeInt(usedWaitingMinutes)
        parcel.writeParcelable(orderStatus, flags)
        parcel.writeParcelable(paymentInfo, flags)
        // This may be null; readParcelable then returns null, which is why the matching read has
        // no assertion.
        parcel.writeParcelable(secondPaymentInfo, flags)
        parcel.writeInt(if (isDonationEnabled) 1 else 0)
    }
}
