/*
 * Holds a saved order template as read-only properties that can travel in an Android Parcel. The
 * template covers the route addresses, chosen option ids, tariff, payment details, time, truck
 * rent and movers settings, passenger contact, comment and plate text. equals and hashCode both
 * use all sixteen properties, so two templates match only when every field matches. writeToParcel
 * and the nested creator form a pair: the creator reads fields in exactly the order they are
 * written, and CREATOR exposes that creator to the Android runtime.
 */
package tgf.core.favorite_orders.domain.entity

import android.os.Parcel
import android.os.Parcelable
import app.taxi.DriverHelpMode
import tgf.core.addresses.entity.AddressEntity
import tgf.core.common.date.TimeInt
import tgf.core.constants.PaymentType

class FavoriteOrderEntity(
    val id: String?,
    val addresses: List<AddressEntity>,
    val options: Set<Int>,
    val tariffId: Int,
    val paymentType: PaymentType,
    val bankCardId: String?,
    val businessCompanyId: String?,
    val paymentInfo: Parcelable?,
    val time: TimeInt,
    val truckRentTimeMinutes: Int,
    val moversType: DriverHelpMode,
    val moversCount: Int,
    val passengerPhone: String?,
    val passengerName: String?,
    val orderComment: String?,
    val plateText: String?
) : Parcelable {
    /**
     * Zero means the flattened form carries no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares field by field with ==, so the address list, option set and paymentInfo each use
     * the equality defined by their own classes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FavoriteOrderEntity) return false

        if (id != other.id) return false
        if (addresses != other.addresses) return false
        if (options != other.options) return false
        if (tariffId != other.tariffId) return false
        if (paymentType != other.paymentType) return false
        if (bankCardId != other.bankCardId) return false
        if (businessCompanyId != other.businessCompanyId) return false
        if (paymentInfo != other.paymentInfo) return false
        if (time != other.time) return false
        if (truckRentTimeMinutes != other.truckRentTimeMinutes) return false
        if (moversType != other.moversType) return false
        if (moversCount != other.moversCount) return false
        if (passengerPhone != other.passengerPhone) return false
        if (passengerName != other.passengerName) return false
        if (orderComment != other.orderComment) return false
        if (plateText != other.plateText) return false

        return true
    }

    /**
     * Uses the usual 31-multiplier chain over the same fields as equals, with 0 for each null; for
     * example, a null id and an empty address list give 0, then 31 * 0 + 1 = 1, since an empty
     * list hashes to 1.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + addresses.hashCode()
        result = 31 * result + options.hashCode()
        result = 31 * result + tariffId.hashCode()
        result = 31 * result + paymentType.hashCode()
        result = 31 * result + (bankCardId?.hashCode() ?: 0)
        result = 31 * result + (businessCompanyId?.hashCode() ?: 0)
        result = 31 * result + (paymentInfo?.hashCode() ?: 0)
        result = 31 * result + time.hashCode()
        result = 31 * result + truckRentTimeMinutes.hashCode()
        result = 31 * result + moversType.hashCode()
        result = 31 * result + moversCount.hashCode()
        result = 31 * result + (passengerPhone?.hashCode() ?: 0)
        result = 31 * result + (passengerName?.hashCode() ?: 0)
        result = 31 * result + (orderComment?.hashCode() ?: 0)
        result = 31 * result + (plateText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FavoriteOrderEntity(" +
                "id=$id, " +
                "addresses=$addresses, " +
                "options=$options, " +
                "tariffId=$tariffId, " +
                "paymentType=$paymentType, " +
                "bankCardId=$bankCardId, " +
                "businessCompanyId=$businessCompanyId, " +
                "paymentInfo=$paymentInfo, " +
                "time=$time, " +
                "truckRentTimeMinutes=$truckRentTimeMinutes, " +
                "moversType=$moversType, " +
                "moversCount=$moversCount, " +
                "passengerPhone=$passengerPhone, " +
                "passengerName=$passengerName, " +
                "orderComment=$orderComment, " +
                "plateText=$plateText" +
                ")"
    }

    /**
     * Field order here is a contract with createFromParcel below; adding, removing or reordering a
     * write without the matching read shifts every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // Each collection is written as a count followed by its elements, and the reader uses that
        // count to know how many items to pull.
        dest.writeInt(addresses.size)
        addresses.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(options.size)
        options.forEach { dest.writeInt(it) }
        dest.writeInt(tariffId)
        // writeParcelable stores the class name with the object, so the reader can find the right
        // creator through the given class loader.
        dest.writeParcelable(paymentType, flags)
        dest.writeString(bankCardId)
        dest.writeString(businessCompanyId)
        dest.writeParcelable(paymentInfo, flags)
        dest.writeParcelable(time, flags)
        dest.writeInt(truckRentTimeMinutes)
        // The enum travels as its constant name and is restored with valueOf, which throws
        // IllegalArgumentException if no constant has that name.
        dest.writeString(moversType.name)
        dest.writeInt(moversCount)
        dest.writeString(passengerPhone)
        dest.writeString(passengerName)
        dest.writeString(orderComment)
        dest.writeString(plateText)
    }

    /**
     * Rebuilds the entity by reading values in the same sequence that writeToParcel produced them.
     */
    class FavoriteOrderEntityCreator : Parcelable.Creator<FavoriteOrderEntity> {
        override fun createFromParcel(parcel: Parcel) = FavoriteOrderEntity(
            id = parcel.readString(),
            addresses = ArrayList<AddressEntity>().apply {
                repeat(parcel.readInt()) {
                    // The non-null assertion throws if an address slot reads back as null.
                    add(parcel.readParcelable<AddressEntity>(FavoriteOrderEntity::class.java.classLoader)!!)
                }
            },
            options = LinkedHashSet<Int>().apply {
                repeat(parcel.readInt()) {
                    add(parcel.readInt())
                }
            },
            tariffId = parcel.readInt(),
            paymentType = parcel.readParcelable<PaymentType>(FavoriteOrderEntity::class.java.classLoader)!!,
            bankCardId = parcel.readString(),
            businessCompanyId = parcel.readString(),
            paymentInfo = parcel.readParcelable(FavoriteOrderEntity::class.java.classLoader),
            time = parcel.readParcelable<TimeInt>(FavoriteOrderEntity::class.java.classLoader)!!,
            truckRentTimeMinutes = parcel.readInt(),
            moversType = DriverHelpMode.valueOf(parcel.readString()),
            moversCount = parcel.readInt(),
            passengerPhone = parcel.readString(),
            passengerName = parcel.readString(),
            orderComment = parcel.readString(),
            plateText = parcel.readString()
        )

        /**
         * Returns an array of nulls of the requested size, as the Creator contract expects.
         */
        override fun newArray(size: Int) = arrayOfNulls<FavoriteOrderEntity>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FavoriteOrderEntity> = FavoriteOrderEntityCreator()
    }
}
