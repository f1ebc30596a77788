/*
 * A titled list of privilege items, written to a Parcel as the title, the item count, and then
 * each item's own parcel data. The Creator reads the count and fills a MutableList of that size by
 * reading one PrivilegesItem per slot through its parcelize creator.
 */
package com.zennomex.feature.loyaltyprogram.domain.entity.profile

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class ClientPrivileges(
    val title: String,
    val items: List<PrivilegesItem>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ClientPrivileges> = Creator()
    }

    class Creator : Parcelable.Creator<ClientPrivileges> {

        override fun createFromParcel(parcel: Parcel) =
            ClientPrivileges(
                parcel.readString()!!,
                MutableList(parcel.readInt()) { parcelableCreator<PrivilegesItem>().createFromParcel(parcel) }
            )

        override fun newArray(size: Int): Array<ClientPrivileges?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        // The count must come before the items. A count of zero yields an empty list, and a wrong
        // count would throw off every field read afterwards.
        dest.writeInt(items.size)
        items.forEach { it.writeToParcel(dest, flags) }
    }
}
