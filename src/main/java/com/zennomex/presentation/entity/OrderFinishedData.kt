/*
 * Holds the summary of a finished order for passing between screens. It is built field by field or
 * from a CmOrder, and flattened to a Parcel. writeToParcel and CREATOR must keep exactly the same
 * field order. Each nullable number or enum is written as a 1 or 0 presence marker, followed by
 * the value only when present, and the reader checks that marker before reading. Enums travel by
 * name and come back through valueOf.
 */
package com.zennomex.presentation.entity

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.client.domain.entity.PaymentInfo
import payment.model.PaymentMethod as BonusType
import com.zennomex.entity.CmOrder
import com.zennomex.entity.OrderStatus
import java.util.Date

class OrderFinishedData(
    val orderId: String,
    var fromHistory: Boolean = false,
    var orderDate: Date? = null,
    var tariffName: String? = null,
    var price: Int? = null,
    var priceWithoutDiscount: Int? = null,
    var bonus: Double? = null,
    var bonusPoints: Int? = null,
    var tripTime: Int? = null,
    var tripLength: String? = null,
    var orderStatus: OrderStatus? = null,
    var paymentInfo: PaymentInfo? = null,
    var isDonationEnabled: Boolean = false,
    var donationType: BonusType? = null
) : Parcelable {

    /**
     * paymentInfo takes the last successful payment and falls back to order.payment when that is
     * null; bill maps to priceWithoutDiscount and coin to bonusPoints, while fromHistory keeps its
     * default false.
     */
    constructor(order: CmOrder) : this(
        orderId = order.orderId,
        orderDate = order.orderDate,
        tariffName = order.tariffName,
        price = order.price,
        priceWithoutDiscount = order.bill,
        bonus = order.bonus,
        bonusPoints = order.coin,
        tripTime = order.tripTime,
        tripLength = order.tripLength,
        orderStatus = order.status,
        paymentInfo = order.lastSuccessPayment ?: order.payment,
        isDonationEnabled = order.isDonationEnabled,
        donationType = order.bonusType
    )

    /**
     * Null and zero both mean no bonus: 0.0 gives false, 12.5 gives true.
     */
    fun hasBonus(): Boolean = bonus != null && bonus!! > 0

    fun hasBonusPoints(): Boolean = bonusPoints != null && bonusPoints!! > 0

    /**
     * priceWithoutDiscount, bonusPoints and donationType are left out of this text.
     */
    override fun toString(): String {
        return "OrderFinishedData(" +
            "orderId='$orderId', " +
            "fromHistory=$fromHistory, " +
            "orderDate=$orderDate, " +
            "tariffName=$tariffName, " +
            "price=$price, " +
            "bonus=$bonus, " +
            "tripTime=$tripTime, " +
            "tripLength=$tripLength, " +
            "orderStatus=$orderStatus, " +
            "paymentInfo=$paymentInfo, " +
            "isDonationEnabled=$isDonationEnabled" +
            ")"
    }

    //region Parcelable

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderId)
        dest.writeInt(if (fromHistory) 1 else 0)
        // The Date goes through Serializable, so a null date round-trips as null.
        dest.writeSerializable(orderDate)
        dest.writeString(tariffName)

        // For example, price 150 writes ints 1 and 150, while null writes only 0. The reader must
        // test the marker before reading a second int, or every later field shifts.
        price?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)

        priceWithoutDiscount?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)

        bonus?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: dest.writeInt(0)

        bonusPoints?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)

        tripTime?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: dest.writeInt(0)

        dest.writeString(tripLength)

        // The status is stored by name; on reading, valueOf throws if the name matches no
        // OrderStatus constant.
        orderStatus?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: dest.writeInt(0)

        // writeParcelable stores the class name, so the reader passes a class loader able to find
        // the PaymentInfo class.
        dest.writeParcelable(paymentInfo, flags)
        dest.writeInt(if (isDonationEnabled) 1 else 0)
        donationType?.let {
            dest.writeInt(1)
            dest.writeString(it.name)
        } ?: dest.writeInt(0)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderFinishedData> {
            // Reads in exactly the write order; a null orderId would make !! throw.
            override fun createFromParcel(source: Parcel) = OrderFinishedData(
                orderId = source.readString()!!,
                fromHistory = source.readInt() != 0,
                orderDate = source.readSerializable() as Date?,
                tariffName = source.readString(),
                price = if (source.readInt() != 0) source.readInt() else null,
                priceWithoutDiscount = if (source.readInt() != 0) source.readInt() else null,
                bonus = if (source.readInt() != 0) source.readDouble() else null,
                bonusPoints = if (source.readInt() != 0) source.readInt() else null,
                tripTime = if (source.readInt() != 0) source.readInt() else null,
                tripLength = source.readString(),
                orderStatus = if (source.readInt() != 0) OrderStatus.valueOf(source.readString()!!) else null,
                paymentInfo = source.readParcelable(OrderFinishedData::class.java.classLoader),
                isDonationEnabled = source.readInt() != 0,
                donationType = if (source.readInt() != 0) BonusType.valueOf(source.readString()!!) else null
            )

            override fun newArray(size: Int) = arrayOfNulls<OrderFinishedData?>(size)
        }
    }

    //endregion Parcelable
}
