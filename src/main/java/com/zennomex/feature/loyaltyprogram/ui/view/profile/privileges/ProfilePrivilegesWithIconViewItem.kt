/*
 * Holds one privilege row shown with an icon URL, passes title, subtitle and the enabled flag up
 * to ProfilePrivilegesItem, and writes itself to a Parcel field by field.
 */
package com.zennomex.feature.loyaltyprogram.ui.view.profile.privileges

import android.os.Parcel
import android.os.Parcelable

/**
 * Визуальное представление привилегии с иконкой.
 * @param title заголовок
 * @param subtitle подзаголовок
 * @param iconUrl ссылка на иконку
 */
internal data class ProfilePrivilegesWithIconViewItem(
    override val title: String,
    override val subtitle: String?,
    override val isEnabled: Boolean,
    internal val iconUrl: String
) : ProfilePrivilegesItem(
    title,
    subtitle,
    isEnabled
), Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        // The boolean goes in as 1 or 0, and createFromParcel reads any nonzero value as true.
        parcel.writeInt(if (isEnabled) 1 else 0)
        parcel.writeString(iconUrl)
    }

    @Suppress("unused")
    companion object CREATOR : Parcelable.Creator<ProfilePrivilegesWithIconViewItem> {
        /**
         * Reads title, subtitle, the enabled flag and iconUrl in exactly the order writeToParcel
         * wrote them; subtitle may come back null.
         */
        override fun createFromParcel(parcel: Parcel): ProfilePrivilegesWithIconViewItem {
            return ProfilePrivilegesWithIconViewItem(
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ProfilePrivilegesWithIconViewItem?> {
            return arrayOfNulls(size)
        }
    }
}
