/*
 * Holds one business or discount card's company, balance, discount and restriction settings as an
 * immutable value, and moves it across Android Parcels. writeToParcel and CREATOR.createFromParcel
 * must handle the same fields in the same order. The nested Type enum is parceled by its constant
 * name, and the two sets are written as a count followed by their elements. Equality and hashing
 * cover only the card, company, balance and discount fields plus options and the code word. So
 * cards that differ only in zone, price or allowed-service settings count as equal.
 */
package tgf.core.payment.domain.entity

import android.os.Parcel
import android.os.Parcelable
import tgf.core.constants.TGFService
import tgf.core.repository.entity.tariffs.TaximeterTariffEntity

data class BusinessCardEntity(
        val cardId: String,
        val cardType: Type,
        val cardName: String,
        val companyName: String,
        val companyId: String,
        val companyInn: String,
        val companyCity: Int,
        val balance: Int,
        val unlimitedBalance: Boolean,
        val overdraft: Int,
        val discountFrom: Int,
        val discountTo: Int,
        val upperPricePercent: Float,
        val secretCodeWord: String?,
        val showWarningBeforeDelete: Boolean,
        val settDoNotUseZones: String?,
        val settOnlyFixedPrice: Boolean,
        val options: Long,
        val allowedServices: Set<TGFService>,
        val allowedCityIds: Set<Int>,
        val taximeterTariff: TaximeterTariffEntity?
) : Parcelable {

    /**
     * Overdraft adds only when positive: balance 500 with overdraft 200 gives 700, and with
     * overdraft -50 gives 500. It is computed once at construction and, being a body property, is
     * not a parameter of the data class's copy or component functions.
     */
    val totalBalance = balance + if (overdraft > 0) overdraft else 0

    /**
     * Equality compares the hashed fields themselves, so two cards match when those fields agree; the
     * fields left out of hashCode never affect equality.
     */
    override fun equals(other: Any?) = other is BusinessCardEntity &&
            cardId == other.cardId &&
            cardType == other.cardType &&
            cardName == other.cardName &&
            companyName == other.companyName &&
            companyId == other.companyId &&
            companyInn == other.companyInn &&
            companyCity == other.companyCity &&
            balance == other.balance &&
            unlimitedBalance == other.unlimitedBalance &&
            overdraft == other.overdraft &&
            discountFrom == other.discountFrom &&
            discountTo == other.discountTo &&
            options == other.options &&
            secretCodeWord == other.secretCodeWord

    /**
     * Folds the same fourteen fields that equals compares, multiplying by 31 at each step, so
     * equal cards always hash equal. Int fields are added as they are, a null code word
     * contributes 0, and any field added to equals must be added here too.
     */
    override fun hashCode(): Int {
        var result = cardId.hashCode()
        result = 31 * result + cardType.hashCode()
        result = 31 * result + cardName.hashCode()
        result = 31 * result + companyName.hashCode()
        result = 31 * result + companyId.hashCode()
        result = 31 * result + companyInn.hashCode()
        result = 31 * result + companyCity
        result = 31 * result + balance
        result = 31 * result + unlimitedBalance.hashCode()
        result = 31 * result + overdraft
        result = 31 * result + discountFrom
        result = 31 * result + discountTo
        result = 31 * result + options.hashCode()
        result = 31 * result + (secretCodeWord?.hashCode() ?: 0)
        return result
    }

    override fun describeContents() = 0

    /**
     * The write order is the wire format CREATOR reads back field by field. Booleans go as 1 or 0
     * ints, the two nullable strings may be written as null, each set goes as its size then its
     * elements, and the tariff may be null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cardId)
        // Delegates to Type, which writes the constant name as a string rather than its
        // internalId.
        cardType.writeToParcel(dest, flags)
        dest.writeString(cardName)
        dest.writeString(companyName)
        dest.writeString(companyId)
        dest.writeString(companyInn)
        dest.writeInt(companyCity)
        dest.writeInt(balance)
        dest.writeInt(if (unlimitedBalance) 1 else 0)
        dest.writeInt(overdraft)
        dest.writeInt(discountFrom)
        dest.writeInt(discountTo)
        dest.writeFloat(upperPricePercent)
        dest.writeString(secretCodeWord)
        dest.writeInt(if (showWarningBeforeDelete) 1 else 0)
        dest.writeString(settDoNotUseZones)
        dest.writeInt(if (settOnlyFixedPrice) 1 else 0)
        dest.writeLong(options)
        // The size prefix tells the reader how many elements follow, since a Parcel carries no
        // element boundaries of its own.
        dest.writeInt(allowedServices.size)
        allowedServices.forEach { dest.writeParcelable(it, flags) }
        dest.writeInt(allowedCityIds.size)
        allowedCityIds.forEach { dest.writeInt(it) }
        dest.writeParcelable(taximeterTariff, flags)
    }

    /**
     * The internalId values are 0 and 2, and fromInternalId maps back from them, returning null
     * for any other number such as 1.
     */
    enum class Type(val internalId: Int) : Parcelable {
        DISCOUNT(0),
        BUSINESS(2);

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        companion object {
            fun fromInternalId(internalId: Int): Type? = values().find { it.internalId == internalId }

            @JvmField
            val CREATOR: Parcelable.Creator<Type> = object : Parcelable.Creator<Type> {
                // valueOf throws IllegalArgumentException for a name that matches no constant, and
                // the !! throws if a null string was read.
                override fun createFromParcel(parcel: Parcel) = Type.valueOf(parcel.readString()!!)
                override fun newArray(size: Int) = arrayOfNulls<Type>(size)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BusinessCardEntity> = object : Parcelable.Creator<BusinessCardEntity> {
            override fun createFromParcel(parcel: Parcel): BusinessCardEntity {
                // Each !! turns a null string into a NullPointerException; only secretCodeWord and
                // settDoNotUseZones are read as nullable, matching the constructor.
                val cardId = parcel.readString()!!
                // Reads the name string written by Type.writeToParcel, keeping the stream aligned
                // for the fields after it.
                val cardType = Type.CREATOR.createFromParcel(parcel)
                val cardName = parcel.readString()!!
                val companyName = parcel.readString()!!
                val companyId = parcel.readString()!!
                val companyInn = parcel.readString()!!
                val companyCity = parcel.readInt()
                val balance = parcel.readInt()
                val unlimitedBalance = parcel.readInt() != 0
                val overdraft = parcel.readInt()
                val discountFrom = parcel.readInt()
                val discountTo = parcel.readInt()
                val upperPricePercent = parcel.readFloat()
                val secretCodeWord = parcel.readString()
                val showWarningBeforeDelete = parcel.readInt() != 0
                val settDoNotUseZones = parcel.readString()
                val settOnlyFixedPrice = parcel.readInt() != 0
                val options = parcel.readLong()

                val servicesCount = parcel.readInt()
                // Presized to the count, the LinkedHashSet keeps the elements in the order they
                // were written.
                val allowedServices = LinkedHashSet<TGFService>(servicesCount)
                repeat(servicesCount) {
                    // BusinessCardEntity's class loader resolves the parcelled service class; a
                    // null entry throws here through the !!.
                    allowedServices += parcel.readParcelable<TGFService>(BusinessCardEntity::class.java.classLoader)!!
                }

                val allowedCityIdsCount = parcel.readInt()
                val allowedCityIds = LinkedHashSet<Int>(allowedCityIdsCount)
                repeat(allowedCityIdsCount) {
                    allowedCityIds += parcel.readInt()
                }

                // Has no !!, so a tariff written as null comes back as null.
                val taximeterTariff = parcel.readParcelable<TaximeterTariffEntity>(BusinessCardEntity::class.java.classLoader)

                return BusinessCardEntity(
                        cardId,
                        cardType,
                        cardName,
                        companyName,
                        companyId,
                        companyInn,
                        companyCity,
                        balance,
                        unlimitedBalance,
                        overdraft,
                        discountFrom,
                        discountTo,
                        upperPricePercent,
                        secretCodeWord,
                        showWarningBeforeDelete,
                        settDoNotUseZones,
                        settOnlyFixedPrice,
                        options,
                        allowedServices,
                        allowedCityIds,
                        taximeterTariff
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<BusinessCardEntity>(size)
        }
    }
}
