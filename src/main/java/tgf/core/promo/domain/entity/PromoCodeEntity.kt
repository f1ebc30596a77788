/*
 * Holds one promo code's terms as an immutable Parcelable value: discount type and value, a date
 * window and daily hours, limits on addresses, tariffs, payments, cities, services and options,
 * and order minimums. Equality, hashing and the text form are written out by hand. writeToParcel
 * and the CREATOR's createFromParcel form a pair. The parcel carries no field names, so both must
 * write and read every field in the same order and format.
 */
package tgf.core.promo.domain.entity

import android.os.Parcel
import android.os.Parcelable
import app.order.type.OrderServiceType
import app.order.type.PromoType
import app.time.NtpClock as ServerTimeClock
import tgf.core.common.date.TimeInt
import tgf.core.constants.PaymentType
import tgf.core.constants.TGFService
import java.util.Calendar
import java.util.LinkedHashSet

data class PromoCodeEntity(
    val id: String,
    val number: String,
    val name: String,

    val type: PromoType,
    val value: PromoValue,
    val priceType: OrderServiceType? = null,
    val isActive: Boolean,

    val startDate: Calendar? = null,
    val endDate: Calendar? = null,
    val activeStartTime: TimeInt? = null,
    val activeEndTime: TimeInt?=null,

    val pickUpAddresses: List<String> = emptyList(),
    val destinationAddresses: List<String> = emptyList(),

    val allowedTariffIds: Set<Int>,
    val allowedPayments: Set<PaymentType>,
    val allowedCityIds: Set<Int>,
    val allowedServices: Set<TGFService>,
    val optionIds: Set<Int>,
    val isSelected: Boolean,

    val minMoversCount: Int,
    val minOrderAmount: Int,
) : Parcelable {

    /**
     * True only while startDate lies ahead of the current ServerTimeClock time. A null startDate
     * counts as already started, so the result is false. Only the start is checked, not endDate or
     * the daily hours.
     */
    val isNotStarted: Boolean get() = startDate?.let {
        it.timeInMillis > ServerTimeClock.currentTimeMillis()
    } ?: false

    override fun equals(other: Any?): Boolean {
        // Equality compares every constructor property.
        if (this === other) return true
        return other is PromoCodeEntity &&
                id == other.id && number == other.number && name == other.name &&
                type == other.type && value == other.value && priceType == other.priceType &&
                isActive == other.isActive && startDate == other.startDate && endDate == other.endDate &&
                activeStartTime == other.activeStartTime && activeEndTime == other.activeEndTime &&
                pickUpAddresses == other.pickUpAddresses &&
                destinationAddresses == other.destinationAddresses &&
                allowedTariffIds == other.allowedTariffIds && allowedPayments == other.allowedPayments &&
                allowedCityIds == other.allowedCityIds && allowedServices == other.allowedServices &&
                optionIds == other.optionIds && isSelected == other.isSelected &&
                minMoversCount == other.minMoversCount && minOrderAmount == other.minOrderAmount
    }

    /**
     * Mixes the fields with the usual factor of 31, and each null contributes 0. minMoversCount
     * and minOrderAmount are left out. Equal objects still hash equally, because equals compares
     * those two fields as well.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + number.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + (priceType?.hashCode() ?: 0)
        result = 31 * result + isActive.hashCode()
        result = 31 * result + (startDate?.hashCode() ?: 0)
        result = 31 * result + (endDate?.hashCode() ?: 0)
        result = 31 * result + (activeStartTime?.hashCode() ?: 0)
        result = 31 * result + (activeEndTime?.hashCode() ?: 0)
        result = 31 * result + pickUpAddresses.hashCode()
        result = 31 * result + destinationAddresses.hashCode()
        result = 31 * result + allowedTariffIds.hashCode()
        result = 31 * result + allowedPayments.hashCode()
        result = 31 * result + allowedCityIds.hashCode()
        result = 31 * result + allowedServices.hashCode()
        result = 31 * result + optionIds.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }


    /**
     * Lists every constructor property, unlike hashCode, which skips the two minimums.
     */
    override fun toString(): String {
        return "PromoCodeEntity(id=$id, number=$number, name=$name, type=$type, value=$value," +
                " priceType=$priceType, isActive=$isActive, startDate=$startDate, endDate=$endDate," +
                " activeStartTime=$activeStartTime, activeEndTime=$activeEndTime," +
                " pickUpAddresses=$pickUpAddresses, destinationAddresses=$destinationAddresses," +
                " allowedTariffIds=$allowedTariffIds," +
                " allowedPayments=$allowedPayments," +
                " allowedCityIds=$allowedCityIds," +
                " allowedServices=$allowedServices," +
                " optionIds=$optionIds," +
                " isSelected=$isSelected," +
                " minMoversCount=$minMoversCount," +
                " minOrderAmount=$minOrderAmount)"
    }


    /**
     * Returns 0 because no field written here is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fields in constructor order, and createFromParcel reads them back in the same
     * sequence. Adding, removing or moving a write here without the matching read shifts every
     * later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(number)
        dest.writeString(name)
        // Enums travel by constant name and come back through valueOf, so renaming a constant
        // makes valueOf throw on parcels written with the old name.
        dest.writeString(type.name)
        dest.writeParcelable(value, flags)
        // A 0/1 flag comes before priceType so the reader knows whether a name string follows; a
        // null priceType writes only the 0.
        if (priceType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(priceType.name)
        }
        dest.writeInt(if (isActive) 1 else 0)
        // Calendars go through Java serialization, and a null date is written as null and read
        // back as null.
        dest.writeSerializable(startDate)
        dest.writeSerializable(endDate)
        dest.writeParcelable(activeStartTime, flags)
        dest.writeParcelable(activeEndTime, flags)
        dest.writeStringList(pickUpAddresses)
        dest.writeStringList(destinationAddresses)

        // Each set is written as its size followed by its elements. For example, allowedTariffIds
        // {3, 7} becomes 2, 3, 7.
        dest.writeInt(allowedTariffIds.size)
        allowedTariffIds.forEach(dest::writeInt)

        dest.writeInt(allowedPayments.size)
        allowedPayments.forEach { dest.writeParcelable(it, flags) }

        dest.writeInt(allowedCityIds.size)
        allowedCityIds.forEach(dest::writeInt)

        dest.writeInt(allowedServices.size)
        allowedServices.forEach { dest.writeParcelable(it, flags) }

        dest.writeInt(optionIds.size)
        optionIds.forEach(dest::writeInt)

        dest.writeInt(if (isSelected) 1 else 0)

        dest.writeInt(minMoversCount)
        dest.writeInt(minOrderAmount)
    }


    /**
     * Rebuilds entities from parcels produced by writeToParcel.
     */
    companion object CREATOR : Parcelable.Creator<PromoCodeEntity> {
        /**
         * Reads fields in the exact order writeToParcel wrote them. Each set is rebuilt into a
         * LinkedHashSet by reading a count and then that many elements, which keeps the written
         * iteration order. For 2, 3, 7 the loop runs twice and yields {3, 7}. The !! calls throw a
         * NullPointerException if a required entry reads back as null.
         */
        override fun createFromParcel(parcel: Parcel): PromoCodeEntity = PromoCodeEntity(
            id = parcel.readString()!!,
            number = parcel.readString()!!,
            name = parcel.readString()!!,
            type = PromoType.valueOf(parcel.readString()!!),
            value = parcel.readParcelable(PromoCodeEntity::class.java.classLoader)!!,
            priceType = if (parcel.readInt() == 0) null
            else OrderServiceType.valueOf(parcel.readString()!!),
            isActive = parcel.readInt() != 0,
            startDate = parcel.readSerializable() as Calendar?,
            endDate = parcel.readSerializable() as Calendar?,
            activeStartTime = parcel.readParcelable(PromoCodeEntity::class.java.classLoader),
            activeEndTime = parcel.readParcelable(PromoCodeEntity::class.java.classLoader),
            pickUpAddresses = parcel.createStringArrayList()!!,
            destinationAddresses = parcel.createStringArrayList()!!,
            allowedTariffIds = LinkedHashSet<Int>().also { set ->
                repeat(parcel.readInt()) { set += parcel.readInt() }
            },
            allowedPayments = LinkedHashSet<PaymentType>().also { set ->
                repeat(parcel.readInt()) { set += parcel.readParcelable<PaymentType>(PromoCodeEntity::class.java.classLoader)!! }
            },
            allowedCityIds = LinkedHashSet<Int>().also { set ->
                repeat(parcel.readInt()) { set += parcel.readInt() }
            },
            allowedServices = LinkedHashSet<TGFService>().also { set ->
                repeat(parcel.readInt()) { set += parcel.readParcelable<TGFService>(PromoCodeEntity::class.java.classLoader)!! }
            },
            optionIds = LinkedHashSet<Int>().also { set ->
                repeat(parcel.readInt()) { set += parcel.readInt() }
            },
            isSelected = parcel.readInt() != 0,
            minMoversCount = parcel.readInt(),
            minOrderAmount = parcel.readInt()
        )

        /**
         * Returns a null-filled array of the requested size, as the Parcelable.Creator contract
         * expects.
         */
        override fun newArray(size: Int): Array<PromoCodeEntity?> = arrayOfNulls(size)

    }
}
