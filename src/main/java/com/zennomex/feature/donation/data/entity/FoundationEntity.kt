/*
 * Holds foundation card data as six non-null strings. They are parcelled one after another in
 * declaration order, with no length or presence header between them.
 */
package com.zennomex.feature.donation.data.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * Сущность фонда, куда осуществляется пожертвование
 */
data class FoundationEntity(
    /**
     * Заголовок для карточки фонда
     */
    val title: String,
    /**
     * Описание карточки фонда
     */
    val subTitle: String,
    /**
     * Полное описание фонда
     */
    val description: String,
    /**
     * Ссылка на логотип фонда
     */
    val logoLink: String,
    /**
     * Ссылка заголовочной картинки фонда на экране
     */
    val imageLink: String,
    /**
     * Ссылка на сайт фонда
     */
    val link: String
) : Parcelable {

    /**
     * Reads the six strings in exactly the order writeToParcel writes them. The !! throws
     * NullPointerException if any slot holds a null string. Swapping two reads would quietly
     * exchange field values rather than fail.
     */
    constructor(parcel: Parcel) : this(
        title = parcel.readString()!!,
        subTitle = parcel.readString()!!,
        description = parcel.readString()!!,
        logoLink = parcel.readString()!!,
        imageLink = parcel.readString()!!,
        link = parcel.readString()!!
    )

    override fun describeContents(): Int = 0

    /**
     * DonationDetails calls this directly for each foundation. Any added field must also be read
     * in the constructor at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(description)
        parcel.writeString(logoLink)
        parcel.writeString(imageLink)
        parcel.writeString(link)
    }

    companion object {
        @JvmField @Suppress("unused")
        val CREATOR: Parcelable.Creator<FoundationEntity> =
            object : Parcelable.Creator<FoundationEntity> {
                override fun createFromParcel(parcel: Parcel): FoundationEntity =
                    FoundationEntity(parcel)

                override fun newArray(size: Int): Array<FoundationEntity?> =
                    arrayOfNulls(size)
            }
    }
}
