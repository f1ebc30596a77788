/*
 * Describes an orderable option with its price, sort order, added ETA minutes and three sets of
 * ids, and flattens it to and from a Parcel. The copy constructor backs clone. The nested creators
 * rebuild both the option and its price, and PriceEntity is written inline rather than as a
 * separate parcelable.
 */
package tgf.core.options.domain.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * name is the only mutable property and feeds both equals and hashCode, so changing it while the
 * object is a key in a hash set or map breaks lookups.
 */
open class OptionEntity(
    val id: Int,
    val cityId: Int,
    var name: String,
    val description: String,
    val price: PriceEntity,
    val orderBy: Int,
    val addedEtaMinutes: Int,
    val disabledTypesAutoIds: Set<Int>,
    val allowedTypesAutoIds: Set<Int>,
    val conflictdOptionsIds: Set<Int>,
    private val hidden: Boolean,
    private val disabled: Boolean
) : Cloneable, Parcelable {

    val isHidden: Boolean get() = hidden
    val isDisabled: Boolean get() = disabled

    /**
     * Copies each field by reference, so the price and the sets are shared with the source rather
     * than duplicated.
     */
    constructor(other: OptionEntity) : this(
        id = other.id,
        cityId = other.cityId,
        name = other.name,
        description = other.description,
        price = other.price,
        orderBy = other.orderBy,
        disabledTypesAutoIds = other.disabledTypesAutoIds,
        allowedTypesAutoIds = other.allowedTypesAutoIds,
        conflictdOptionsIds = other.conflictdOptionsIds,
        hidden = other.isHidden,
        disabled = other.isDisabled,
        addedEtaMinutes = other.addedEtaMinutes
    )

    override fun describeContents(): Int = 0

    /**
     * Builds the result through the copy constructor, so it is always a plain OptionEntity, even
     * when called on a CountableOptionEntity.
     */
    public override fun clone(): OptionEntity = OptionEntity(this)

    /**
     * Field order must match OptionEntityCreator exactly; booleans go out as 1 or 0, and any
     * non-zero value reads back as true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(cityId)
        dest.writeString(name)
        dest.writeString(description)
        // price is written with no class name, so the creator reads it directly through
        // PriceEntity.CREATOR.
        price.writeToParcel(dest, flags)
        dest.writeInt(orderBy)
        dest.writeInt(addedEtaMinutes)
        // Each set is written as its size followed by its elements.
        dest.writeInt(disabledTypesAutoIds.size)
        disabledTypesAutoIds.forEach { dest.writeInt(it) }
        dest.writeInt(allowedTypesAutoIds.size)
        allowedTypesAutoIds.forEach { dest.writeInt(it) }
        dest.writeInt(conflictdOptionsIds.size)
        conflictdOptionsIds.forEach { dest.writeInt(it) }
        dest.writeInt(if (hidden) 1 else 0)
        dest.writeInt(if (disabled) 1 else 0)
    }

    // Two options count as equal when the fields used by hashCode match.
    override fun equals(other: Any?) = other is OptionEntity && other.id == id && other.cityId == cityId &&
        other.name == name && other.price == price && other.orderBy == orderBy &&
        other.disabledTypesAutoIds == disabledTypesAutoIds && other.allowedTypesAutoIds == allowedTypesAutoIds &&
        other.conflictdOptionsIds == conflictdOptionsIds && other.isHidden == isHidden

    /**
     * Leaves out description, addedEtaMinutes and disabled, as equals does, so options differing
     * only there hash and compare the same.
     */
    override fun hashCode(): Int {
        // Worked example: id 5 and cityId 2 give 31 * 5 + 2 = 157 before name is mixed in.
        var result = id
        result = 31 * result + cityId
        result = 31 * result + name.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + orderBy
        result = 31 * result + disabledTypesAutoIds.hashCode()
        result = 31 * result + allowedTypesAutoIds.hashCode()
        result = 31 * result + conflictdOptionsIds.hashCode()
        result = 31 * result + hidden.hashCode()
        return result
    }

    /**
     * Prints only the id and the name, for example "7 Luggage".
     */
    override fun toString() = "$id $name"

    class OptionEntityCreator : Parcelable.Creator<OptionEntity> {
        /**
         * For each set, take evaluates its count argument at once while generateSequence reads
         * lazily, so the size is read before the elements, matching the write order; toSet keeps
         * that order.
         */
        override fun createFromParcel(parcel: Parcel) = OptionEntity(
            id = parcel.readInt(),
            cityId = parcel.readInt(),
            name = parcel.readString(),
            description = parcel.readString(),
            price = PriceEntity.CREATOR.createFromParcel(parcel),
            orderBy = parcel.readInt(),
            addedEtaMinutes = parcel.readInt(),
            disabledTypesAutoIds = generateSequence { parcel.readInt() }.take(parcel.readInt()).toSet(),
            allowedTypesAutoIds = generateSequence { parcel.readInt() }.take(parcel.readInt()).toSet(),
            conflictdOptionsIds = generateSequence { parcel.readInt() }.take(parcel.readInt()).toSet(),
            hidden = parcel.readInt() != 0,
            disabled = parcel.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<OptionEntity>(size)
    }

    /**
     * Holds a price value and its kind; the type is stored by constant name and restored with
     * valueOf, which throws IllegalArgumentException for an unknown name.
     */
    class PriceEntity(
        val value: Int,
        val type: PriceType
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(value)
            dest.writeString(type.name)
        }

        class PriceEntityCreator : Parcelable.Creator<PriceEntity> {
            override fun createFromParcel(parcel: Parcel) = PriceEntity(
                value = parcel.readInt(),
                type = PriceType.valueOf(parcel.readString())
            )

            override fun newArray(size: Int) = arrayOfNulls<PriceEntity>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PriceEntity> = PriceEntityCreator()
        }
    }

    /**
     * Constants are parceled by name through PriceEntity, so renaming one means previously written
     * names no longer match.
     */
    enum class PriceType {
        MULTIPLIER, AMOUNT, FREE
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionEntity> = OptionEntityCreator()
    }
}
