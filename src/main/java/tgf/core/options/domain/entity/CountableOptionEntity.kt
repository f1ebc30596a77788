/*
 * Extends an option with a minimum and a maximum count. It copies every field of a wrapped
 * OptionEntity except the id, which comes from _id. Only the four constructor arguments are
 * parceled, and reading them back runs the same copy again.
 */
package tgf.core.options.domain.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * equals and hashCode are inherited from OptionEntity, so minCount and maxCount play no part in
 * them.
 */
class CountableOptionEntity(
    private val _id: Int,
    private val option: OptionEntity,
    val minCount: Int,
    val maxCount: Int
) : OptionEntity(
    id = _id,
    cityId = option.cityId,
    name = option.name,
    description = option.description,
    price = option.price,
    orderBy = option.orderBy,
    addedEtaMinutes = option.addedEtaMinutes,
    disabledTypesAutoIds = option.disabledTypesAutoIds,
    allowedTypesAutoIds = option.allowedTypesAutoIds,
    conflictdOptionsIds = option.conflictdOptionsIds,
    hidden = option.isHidden,
    disabled = option.isDisabled
) {

    override fun describeContents(): Int = 0

    /**
     * The wrapped option goes through writeParcelable with its class name, so it is restored as
     * the same concrete class.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(_id)
        dest.writeParcelable(option, flags)
        dest.writeInt(minCount)
        dest.writeInt(maxCount)
    }

    class CountableOptionEntityCreator : Parcelable.Creator<CountableOptionEntity> {
        override fun createFromParcel(parcel: Parcel) = CountableOptionEntity(
            _id = parcel.readInt(),
            option = parcel.readParcelable(CountableOptionEntity::class.java.classLoader),
            minCount = parcel.readInt(),
            maxCount = parcel.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<CountableOptionEntity>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CountableOptionEntity> = CountableOptionEntityCreator()
    }
}
