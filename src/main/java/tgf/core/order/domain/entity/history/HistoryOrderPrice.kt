/*
 * Holds the integer price breakdown of a history order and derives the first-payment and base
 * prices from it. The with methods return adjusted copies when an acceleration is applied. The ten
 * constructor values are parcelled as ints in one fixed order, with the flag as 1 or 0.
 */
package tgf.core.order.domain.entity.history

import android.os.Parcel
import android.os.Parcelable

data class HistoryOrderPrice(
    val totalPrice: Int,
    val secondPaymentPrice: Int,
    val additionServicesPrice: Int,
    val paidWaitingPrice: Int,
    val paidWaitingMinutes: Int,
    val paidWaitingStoppedBeforeLanding: Boolean,
    val accelerationPrice: Int,
    val accelerationV2Price: Int,
    val tipsPrice: Int,
    val paidPickupPrice: Int = 0
) : Parcelable {

    /**
     * Whatever part of the total the second payment does not cover; for example, total 500 and
     * second 120 give 380.
     */
    val firstPaymentPrice: Int get() = totalPrice - secondPaymentPrice

    /**
     * Only add-on services and paid waiting are taken out, while acceleration, tips and pickup
     * stay in; for example, 500 - 40 - 30 = 430.
     */
    val basePrice: Int get() = totalPrice - additionServicesPrice - paidWaitingPrice

    /**
     * Swaps the old acceleration in the total for the new one, counting negatives as 0. With total
     * 500 and acceleration 50, argument 80 gives total 530, and argument -10 gives total 450 with
     * acceleration 0.
     */
    fun withAcceleration(accelerationPrice: Int): HistoryOrderPrice {
        val newPrice = totalPrice - this.accelerationPrice + accelerationPrice.coerceAtLeast(0)
        return copy(totalPrice = newPrice, accelerationPrice = accelerationPrice.coerceAtLeast(0))
    }

    /**
     * Leaves the total unchanged. The old acceleration is cleared only when it equals the raw
     * argument, so acceleration 50 with argument 50 gives 0 and V2 50.
     */
    fun withAccelerationV2(accelerationPrice: Int) = copy(
        accelerationPrice = if (this.accelerationPrice == accelerationPrice) 0 else this.accelerationPrice,
        accelerationV2Price = accelerationPrice.coerceAtLeast(0),
    )

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HistoryOrderPrice> {
            // Must read in writeToParcel's order; any nonzero int becomes true for the waiting
            // flag.
            override fun createFromParcel(source: Parcel) = HistoryOrderPrice(
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt() != 0,
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
            )

            override fun newArray(size: Int): Array<HistoryOrderPrice?> = arrayOfNulls(size)
        }
    }

    // Equality is decided by every field
    override fun equals(other: Any?): Boolean = other is HistoryOrderPrice &&
        other.totalPrice == totalPrice &&
        other.secondPaymentPrice == secondPaymentPrice &&
        other.additionServicesPrice == additionServicesPrice &&
        other.paidWaitingPrice == paidWaitingPrice &&
        other.paidWaitingMinutes == paidWaitingMinutes &&
        other.paidWaitingStoppedBeforeLanding == paidWaitingStoppedBeforeLanding &&
        other.accelerationPrice == accelerationPrice &&
        other.accelerationV2Price == accelerationV2Price &&
        other.tipsPrice == tipsPrice &&
        other.paidPickupPrice == paidPickupPrice

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(totalPrice)
        writeInt(secondPaymentPrice)
        writeInt(additionServicesPrice)
        writeInt(paidWaitingPrice)
        writeInt(paidWaitingMinutes)
        writeInt(if (paidWaitingStoppedBeforeLanding) 1 else 0)
        writeInt(accelerationPrice)
        writeInt(accelerationV2Price)
        writeInt(tipsPrice)
        writeInt(paidPickupPrice)
    }
}
