/*
 * Describes a default discount card, meaning its id, discount, name, options value and type,
 * together with the cities and services it applies to, and flattens it into a Parcel. The scalar
 * fields are written first. Each set is then written as its size followed by its elements, and
 * createFromParcel reads everything back in exactly that order.
 */
package tgf.core.settings.domain.entity

import android.os.Parcel
import android.os.Parcelable
import tgf.core.constants.TGFService
import java.util.LinkedHashSet

public class DefaultDiscountCardEntity(
    private val cardId: String,
    private val cardDiscount: Int,
    private val cardName: String,
    private val options: Long,
    private val cardType: Int,
    private val allowedCityIds: Set<Int>,
    private val allowedServices: Set<TGFService>
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(cardId); writeInt(cardDiscount); writeString(cardName); writeLong(options)
        writeInt(cardType)
        // The size prefix tells the reader how many elements to consume. For city ids 3 and 7, the
        // parcel gets 2, then 3, then 7.
        writeInt(allowedCityIds.size)
        allowedCityIds.forEach { writeInt(it) }
        writeInt(allowedServices.size)
        allowedServices.forEach { writeParcelable(it, flags) }
    }

    public companion object CREATOR : Parcelable.Creator<DefaultDiscountCardEntity> {
        override fun createFromParcel(parcel: Parcel): DefaultDiscountCardEntity = with(parcel) {
            DefaultDiscountCardEntity(
                cardId = readString()!!,
                cardDiscount = readInt(),
                cardName = readString()!!,
                options = readLong(),
                cardType = readInt(),
                allowedCityIds = readInt().let { size ->
                    LinkedHashSet<Int>(size).apply {
                        // The set is pre-sized to the stored count and filled in write order,
                        // which LinkedHashSet preserves.
                        repeat(size) { add(readInt()) }
                    }
                },
                allowedServices = readInt().let { size ->
                    LinkedHashSet<TGFService>(size).apply {
                        repeat(size) {
                            // Each TGFService is resolved with this class's class loader, and a
                            // null entry throws.
                            add(readParcelable<TGFService>(DefaultDiscountCardEntity::class.java.classLoader)!!)
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<DefaultDiscountCardEntity?> = arrayOfNulls(size)
    }
}
