/*
 * Groups promotions under a PromoCardCategory with a title and parcels the group by hand. The
 * category goes as its enum name, then the title, then an item count followed by each
 * PromoCardV2Entity written inline, so createFromParcel must read the same fields in the same
 * order, and a change on one side needs the matching change on the other.
 */
package com.zennomex.domain.entity.promocard

import android.os.Parcel
import android.os.Parcelable
import com.zennomex.api.entities.promocardv2.PromoCardCategory

/**
 * Категория акций
 *
 * @param category категория акции
 * @param title заголовок, наименование категории
 * @param items список акций
 */
data class PromoCardCategoryEntity(
    val category: PromoCardCategory,
    val title: String,
    val items: List<PromoCardV2Entity>,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(category.name)
        parcel.writeString(title)
        val sizeItems = items.size
        parcel.writeInt(sizeItems)
        items.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PromoCardCategoryEntity> =
            object : Parcelable.Creator<PromoCardCategoryEntity> {
                override fun createFromParcel(parcel: Parcel): PromoCardCategoryEntity {
                    // requireNotNull throws if the name reads back as null, and valueOf throws if
                    // no constant has that name.
                    val category = PromoCardCategory.valueOf(requireNotNull(parcel.readString()))
                    val title = requireNotNull(parcel.readString())
                    val sizeList = parcel.readInt()
                    val items = ArrayList<PromoCardV2Entity>(sizeList)
                    // Reads exactly the count written before the items, so for two items it reads
                    // two cards back to back.
                    for (i in 0 until sizeList) {
                        items.add(PromoCardV2Entity.CREATOR.createFromParcel(parcel))
                    }
                    return PromoCardCategoryEntity(
                        category = category,
                        title = title,
                        items = items
                    )
                }

                override fun newArray(size: Int): Array<PromoCardCategoryEntity?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
