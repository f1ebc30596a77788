/*
 * Holds support screen arguments. @Parcelize generates the Parcel code, and orderId may be null.
 */
package com.zennomex.presentation.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class SupportScreenNewArgs(
    val cityId: Int,
    val orderId: Long?,
    val from: Source2
) : Parcelable {

    enum class Source2 {
        MENU, PUSH, HISTORY_ORDER, FAILED_PAYMENT, CLOSED_CHAT, DEEPLINK, ORDER_TRACKING
    }

}
