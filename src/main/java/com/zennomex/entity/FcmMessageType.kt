/*
 * Enumerates the kinds of incoming push messages, with OTHER as a catch-all. Each constant is
 * Parcelable by its name: it writes the name as a string, and CREATOR maps that string back to the
 * constant.
 */
package com.zennomex.entity

import android.os.Parcel
import android.os.Parcelable

enum class FcmMessageType : Parcelable {
    /**
     * Новое сообщение в чате с поддержкой.
     */
    SUPPORT_CHAT_NEW_MESSAGE,

    /**
     * Изменение статуса заказа.
     */
    ORDER_CHANGED,

    /**
     * Оценка поездки.
     */
    RATE_ORDER,

    /**
     * Запросить чек
     */
    FISCAL_RECEIPT,

    /**
     * Новое сообщение в чате с водителем
     */
    DRIVER_CHAT_NEW_MESSAGE,
    OTHER;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing the name rather than the ordinal keeps parcels readable if constants are
        // reordered, but not if they are renamed.
        parcel.writeString(name)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<FcmMessageType> = object : Parcelable.Creator<FcmMessageType> {
            override fun createFromParcel(parcel: Parcel): FcmMessageType {
                // The string must be a name produced by writeToParcel, because valueOf rejects any
                // other name.
                return FcmMessageType.valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<FcmMessageType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
