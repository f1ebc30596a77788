/*
 * Parcelable payloads that notification buttons pass to NotificationHandleActivity, one subclass
 * per button.
 */
package com.zennomex.notification

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class NotificationActionParams : Parcelable {

    @Parcelize
    data class CallActionParams(
        val orderId: Long,
        val cityId: Int
    ) : NotificationActionParams()

    @Parcelize
    data class CameOutActionParams(
        val orderId: Long
    ) : NotificationActionParams()
}
